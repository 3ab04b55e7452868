/*
 * Holds an image together with a width and a height.
 */
package com.telrenia.module.eventpass.models

import com.telrenia.module.ptcore.models.PTImage

data class ImgSpec(val img: PTImage, val width: Int, val height: Int) {
    /**
     * Null sizes become 0 here.
     */
    constructor(img: PTImage, width: Int?, height: Int?) : this(img, width ?: 0, height ?: 0)
}
