package com.telrenia.module.eventpass.detector

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect

/**
 * The code area is the transparent window of the frame: the bounds of the fully transparent pixels
 * connected to the frame's centre. Returns null when the centre is not transparent.
 */
class DefaultAreaDetector : AreaDetector {

    override fun detect(frame: Bitmap): Rect? {
        val cx = frame.width / 2
        val cy = frame.height / 2
        if (!isHole(frame, cx, cy)) return null

        var left = cx
        while (left > 0 && isHole(frame, left - 1, cy)) left--
        var right = cx
        while (right < frame.width - 1 && isHole(frame, right + 1, cy)) right++
        var top = cy
        while (top > 0 && isHole(frame, cx, top - 1)) top--
        var bottom = cy
        while (bottom < frame.height - 1 && isHole(frame, cx, bottom + 1)) bottom++

        return Rect(left, top, right + 1, bottom + 1)
    }

    private fun isHole(frame: Bitmap, x: Int, y: Int): Boolean = Color.alpha(frame.getPixel(x, y)) == 0
}
