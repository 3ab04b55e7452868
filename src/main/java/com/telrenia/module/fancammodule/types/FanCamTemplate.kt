/*
 * Nests the four section types declared beside it plus an album name, and every property may be
 * null.
 */
package com.telrenia.module.fancammodule.types

import androidx.annotation.Keep

@Keep
data class FanCamTemplate(

    val albumName: String? = null,
    val overlayList: FanCamTemplateOverlayList? = null,
    val capture: FanCamTemplateCapture? = null,
    val photoList: FanCamTemplatePhotoList? = null,
    val photoDetail: FanCamTemplatePhotoDetail? = null
)
