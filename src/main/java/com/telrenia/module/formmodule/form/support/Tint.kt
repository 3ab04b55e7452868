package com.telrenia.module.formmodule.form.support

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** How a tint colour is blended with a drawable. */
enum class TintMode(val mode: PorterDuff.Mode) {
    SRC_IN(PorterDuff.Mode.SRC_IN)
}

/** Tints this drawable with [color], blended by [mode]. */
fun Drawable.tint(color: Int, mode: TintMode) {
    DrawableCompat.setTint(this, color)
    DrawableCompat.setTintMode(this, mode.mode)
}
