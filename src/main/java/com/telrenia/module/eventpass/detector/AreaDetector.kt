package com.telrenia.module.eventpass.detector

import android.graphics.Bitmap
import android.graphics.Rect

/** Finds the area of a pass frame where the code is drawn. */
interface AreaDetector {
    fun detect(frame: Bitmap): Rect?
}
