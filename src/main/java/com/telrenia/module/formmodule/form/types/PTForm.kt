package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** A form: its items, in order, with the answers typed so far. */
data class PTForm(val id: String?, val formItems: List<PTFormItem>) : Parcelable {

  /** The answer of each item that has an id, by id. */
  val answers: Map<String, String?>
    get() = formItems.filter { it.id != null }.associate { it.id!! to it.value }

  /** The answered items as a JSON array of {QuestionId, Response}. */
  fun toJson(): String {
    val array = JsonArray()
    formItems.filter { it.hasValue }.forEach { item ->
      array.add(JsonObject().apply {
        addProperty("QuestionId", item.id)
        addProperty("Response", item.value)
      })
    }
    return array.toString()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeInt(formItems.size)
    formItems.forEach { parcel.writeParcelable(it, flags) }
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<PTForm> {
    override fun createFromParcel(parcel: Parcel): PTForm {
      val id = parcel.readString()
      val items = List(parcel.readInt()) { parcel.readParcelable<PTFormItem>(PTForm::class.java.classLoader)!! }
      return PTForm(id, items)
    }

    override fun newArray(size: Int): Array<PTForm?> = arrayOfNulls(size)
  }
}
