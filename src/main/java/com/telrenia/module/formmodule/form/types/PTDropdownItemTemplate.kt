/*
 * Holds the dropdown's style, exposes its background through DecoratedStyle, and parcels it by
 * hand. writeToParcel writes the fields in constructor order, and the CREATOR reads them back in
 * that same order, so adding a field means changing both places in the same way.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTText
import com.telrenia.module.ptcore.models.PTTextStyle

/** The dropdown's style: the prompt shown before a choice, the selected and the other entries' text styles. */
data class PTDropdownItemTemplate(
  val prompt: PTText,
  val selected: PTTextStyle?,
  val title: PTTextStyle?,
  private val bg: PTImage?
) : DecoratedStyle() {
  override val background: PTImage?
    get() {
      return bg
    }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(prompt, flags)
    parcel.writeParcelable(selected, flags)
    parcel.writeParcelable(title, flags)
    parcel.writeParcelable(bg, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PTDropdownItemTemplate> {
    override fun createFromParcel(parcel: Parcel): PTDropdownItemTemplate {
      // The prompt is required, so the non-null assertion throws if the parcel holds no prompt;
      // the other three fields may come back null.
      return PTDropdownItemTemplate(
        parcel.readParcelable(PTDropdownItemTemplate::class.java.classLoader)!!,
        parcel.readParcelable(PTDropdownItemTemplate::class.java.classLoader),
        parcel.readParcelable(PTDropdownItemTemplate::class.java.classLoader),
        parcel.readParcelable(PTDropdownItemTemplate::class.java.classLoader)
      )
    }

    override fun newArray(size: Int): Array<PTDropdownItemTemplate?> {
      return arrayOfNulls(size)
    }
  }
}
