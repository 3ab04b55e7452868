/*
 * The date picker's style, which holds only an optional background image exposed through
 * DecoratedStyle. Parceling is written by hand: the image is written as a Parcelable and read back
 * with this class's class loader. A null image comes back as null.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable

import com.telrenia.module.ptcore.models.PTImage

data class PTDatePickerTemplate(private val bg: PTImage?) : DecoratedStyle() {
  override val background: PTImage?
    get() {
      return bg
    }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(bg, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PTDatePickerTemplate> {
    override fun createFromParcel(parcel: Parcel): PTDatePickerTemplate {
      return PTDatePickerTemplate(parcel.readParcelable(PTDatePickerTemplate::class.java.classLoader))
    }

    override fun newArray(size: Int): Array<PTDatePickerTemplate?> {
      return arrayOfNulls(size)
    }
  }
}
