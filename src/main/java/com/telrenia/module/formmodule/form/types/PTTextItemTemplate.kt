/*
 * Styles a text form item with a text style, a caption style, an optional hint color, and a
 * background exposed through background. Its parcel layout is text, then caption, then the flagged
 * hint color, then background.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTTextStyle

data class PTTextItemTemplate(val text: PTTextStyle?, val captionText: PTTextStyle?, val hintColor: Int?, private val bg: PTImage?) : DecoratedStyle() {
  companion object CREATOR : Parcelable.Creator<PTTextItemTemplate> {
    override fun createFromParcel(parcel: Parcel): PTTextItemTemplate {
      return PTTextItemTemplate(
        parcel.readParcelable(PTTextItemTemplate::class.java.classLoader),
        parcel.readParcelable(PTTextItemTemplate::class.java.classLoader),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readParcelable(PTTextItemTemplate::class.java.classLoader)
      )
    }

    override fun newArray(size: Int): Array<PTTextItemTemplate?> {
      return arrayOfNulls(size)
    }
  }

  override val background: PTImage?
    get() {
      return bg
    }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(text, flags)
    parcel.writeParcelable(captionText, flags)
    // Presence flag first, then the value when there is one
    if (hintColor != null) {
      parcel.writeInt(1)
      parcel.writeInt(hintColor)
    } else {
      parcel.writeInt(0)
    }
    // Written after the hint color block, matching the fourth read in createFromParcel.
    parcel.writeParcelable(bg, flags)
  }

  override fun describeContents(): Int {
    return 0
  }
}
