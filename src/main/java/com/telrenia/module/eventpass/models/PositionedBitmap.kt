/*
 * Pairs a nullable Bitmap with a nullable Rect, as plain data.
 */
package com.telrenia.module.eventpass.models

import android.graphics.Bitmap
import android.graphics.Rect

data class PositionedBitmap(
    val bmp: Bitmap?,
    val pos: Rect?,
)
