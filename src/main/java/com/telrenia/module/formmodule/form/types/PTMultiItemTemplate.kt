/*
 * Styles a multi-choice form item with images for the selected and unselected states, a caption
 * style, and a background exposed through the background override. The four nullable fields are
 * written as parcelables in declaration order and read back by position. writeToParcel and
 * createFromParcel must keep the same order.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTTextStyle

data class PTMultiItemTemplate(
  val selectedAsset: PTImage?,
  val unselectedAsset: PTImage?,
  val captionText: PTTextStyle?,
  private val bg: PTImage?
) : DecoratedStyle() {
  override val background: PTImage?
    get() {
      return bg
    }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(selectedAsset, flags)
    parcel.writeParcelable(unselectedAsset, flags)
    parcel.writeParcelable(captionText, flags)
    parcel.writeParcelable(bg, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PTMultiItemTemplate> {
    override fun createFromParcel(parcel: Parcel): PTMultiItemTemplate {
      // Each read fills the next constructor argument, matching the written order of
      // selectedAsset, unselectedAsset, captionText and bg.
      return PTMultiItemTemplate(
        parcel.readParcelable(PTMultiItemTemplate::class.java.classLoader),
        parcel.readParcelable(PTMultiItemTemplate::class.java.classLoader),
        parcel.readParcelable(PTMultiItemTemplate::class.java.classLoader),
        parcel.readParcelable(PTMultiItemTemplate::class.java.classLoader)
      )
    }

    override fun newArray(size: Int): Array<PTMultiItemTemplate?> {
      return arrayOfNulls(size)
    }
  }
}
