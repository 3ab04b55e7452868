/*
 * Holds a form item's answer as one of four Parcelable shapes: a nullable string, an ordered set
 * of strings, a year, month and day triple, or an integer scale. Each subclass writes its fields
 * to a Parcel in a fixed order, and its CREATOR reads them back in that same order. The two
 * methods of a subclass must therefore change together.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable

sealed class PTFormItemValue : Parcelable {
  data class Single(var answer: String? = null) : PTFormItemValue() {
    companion object CREATOR : Parcelable.Creator<Single> {
      override fun createFromParcel(parcel: Parcel): Single {
        // A null answer written by writeString comes back as null here, so an unanswered Single
        // round-trips.
        return Single(parcel.readString())
      }

      override fun newArray(size: Int): Array<Single?> {
        return arrayOfNulls(size)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(answer)
    }
  }

  data class Multi(var answers: MutableSet<String> = LinkedHashSet()) : PTFormItemValue() {
    companion object CREATOR : Parcelable.Creator<Multi> {
      override fun createFromParcel(parcel: Parcel): Multi {
        // The count written first tells how many strings follow; three answers are stored as 3 and
        // then the three strings.
        val count = parcel.readInt()
        val mutableSet = LinkedHashSet<String>(count)

        repeat (count) {
          // The !! throws if a null string is read where an answer was expected.
          mutableSet.add(parcel.readString()!!)
        }

        return Multi(mutableSet)
      }

      override fun newArray(size: Int): Array<Multi?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * Returns the same set object as answers, so adding through it changes this value.
     */
    val answerSet: MutableSet<String>
      get() = answers

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(answers.size)

      // Strings go out in the set's iteration order, which for the default LinkedHashSet is
      // insertion order, and the reader rebuilds a LinkedHashSet in that order.
      answers.forEach { answer ->
        parcel.writeString(answer)
      }
    }
  }

  data class Date(var year: Int, var month: Int, var day: Int) : PTFormItemValue() {
    companion object CREATOR : Parcelable.Creator<Date> {
      override fun createFromParcel(parcel: Parcel): Date {
        // Kotlin evaluates arguments left to right, so the three reads match the year, month, day
        // order of writeToParcel.
        return Date(parcel.readInt(), parcel.readInt(), parcel.readInt())
      }

      override fun newArray(size: Int): Array<Date?> {
        return arrayOfNulls(size)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(year)
      parcel.writeInt(month)
      parcel.writeInt(day)
    }
  }

  data class Scale(var scale: Int = 0) : PTFormItemValue() {
    companion object CREATOR : Parcelable.Creator<Scale> {
      override fun createFromParcel(parcel: Parcel): Scale {
        return Scale(parcel.readInt())
      }

      override fun newArray(size: Int): Array<Scale?> {
        return arrayOfNulls(size)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(scale)
    }
  }
}
