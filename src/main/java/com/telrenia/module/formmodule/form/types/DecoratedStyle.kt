package com.telrenia.module.formmodule.form.types

import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage

/** A form item style that can draw an image behind the item. */
abstract class DecoratedStyle : Parcelable {
  abstract val background: PTImage?
}
