/*
 * Styles a scale form item with a caption style, a background exposed through background, and an
 * optional color int. It is parceled field by field, and the color is guarded by a presence flag.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTTextStyle

data class PTScaleItemTemplate(val captionText: PTTextStyle?, private val bg: PTImage?, val color: Int?) : DecoratedStyle() {
  override val background: PTImage?
    get() {
      return bg
    }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(captionText, flags)
    parcel.writeParcelable(bg, flags)
    // Presence flag first, then the value when there is one
    if (color != null) {
      // The flag lets a color of 0 survive: it is written as 1 then 0 and read back as 0, while a
      // null color writes only 0.
      parcel.writeInt(1)
      parcel.writeInt(color)
    } else {
      parcel.writeInt(0)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PTScaleItemTemplate> {
    override fun createFromParcel(parcel: Parcel): PTScaleItemTemplate {
      return PTScaleItemTemplate(
        parcel.readParcelable(PTScaleItemTemplate::class.java.classLoader),
        parcel.readParcelable(PTScaleItemTemplate::class.java.classLoader),
        if (parcel.readInt() != 0) parcel.readInt() else null
      )
    }

    override fun newArray(size: Int): Array<PTScaleItemTemplate?> {
      return arrayOfNulls(size)
    }
  }
}
