/*
 * Collects the visual templates a form is drawn with, and picks a caption style for an item
 * through resolveTextStyle. Parceling mixes two schemes. Images, the section style, the submit
 * button and the error style go through writeParcelable. The five item templates are written
 * inline after an int presence flag and read back through their own CREATOR objects.
 * createFromParcel reads the fields in exactly the order writeToParcel writes them, so any new
 * field needs the same slot on both sides.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable

import com.telrenia.module.ptcore.models.PTButton
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTTextStyle

data class PTFormStyle(
  val bg: PTImage? = null,
  private val sectionTemplate: PTTextStyle? = null,
  val submitButton: PTButton? = null,
  val textTemplate: PTTextItemTemplate? = null,
  val datePickerTemplate: PTDatePickerTemplate? = null,
  val dropdownTemplate: PTDropdownItemTemplate? = null,
  val multiTemplate: PTMultiItemTemplate? = null,
  val scaleTemplate: PTScaleItemTemplate? = null,
  val errorTemplate: PTTextStyle? = null
) : Parcelable {
  /**
   * Section items get the section style. Any other item gets the text template's caption style, or
   * null when there is no text template.
   */
  fun resolveTextStyle(item: PTFormItem): PTTextStyle? {
    return when (item) {
      is PTFormItem.Section -> {
        sectionTemplate
      }
      else -> {
        textTemplate?.captionText
      }
    }
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(bg, flags)
    parcel.writeParcelable(sectionTemplate, flags)
    parcel.writeParcelable(submitButton, flags)

    // Each template is preceded by a presence flag: 1 when written, 0 when absent
    if (textTemplate != null) {
      parcel.writeInt(1)
      // Written without a class name, so the reader must call PTTextItemTemplate.createFromParcel
      // directly rather than readParcelable.
      textTemplate.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }

    if (datePickerTemplate != null) {
      parcel.writeInt(1)
      datePickerTemplate.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }

    if (dropdownTemplate != null) {
      parcel.writeInt(1)
      dropdownTemplate.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }

    if (multiTemplate != null) {
      parcel.writeInt(1)
      multiTemplate.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }

    if (scaleTemplate != null) {
      parcel.writeInt(1)
      scaleTemplate.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }

    // Read last by createFromParcel. A style with only textTemplate set writes three parcelables,
    // then 1 and the template fields, then four 0 flags, then this.
    parcel.writeParcelable(errorTemplate, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PTFormStyle> {
    override fun createFromParcel(parcel: Parcel): PTFormStyle {
      return PTFormStyle(
        parcel.readParcelable(PTFormStyle::class.java.classLoader),
        parcel.readParcelable(PTFormStyle::class.java.classLoader),
        parcel.readParcelable(PTFormStyle::class.java.classLoader),
        if (parcel.readInt() != 0) PTTextItemTemplate.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) PTDatePickerTemplate.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) PTDropdownItemTemplate.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) PTMultiItemTemplate.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) PTScaleItemTemplate.createFromParcel(parcel) else null,
        parcel.readParcelable(PTFormStyle::class.java.classLoader)
      )
    }

    override fun newArray(size: Int): Array<PTFormStyle?> {
      return arrayOfNulls(size)
    }
  }

}
