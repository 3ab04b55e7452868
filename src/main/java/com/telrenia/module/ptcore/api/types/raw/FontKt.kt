/*
 * Parses a color string, returning null instead of throwing on bad input.
 */
package com.telrenia.module.ptcore.api.types.raw

import android.graphics.Color

fun String.toColor(): Int? {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        null
    }
}
