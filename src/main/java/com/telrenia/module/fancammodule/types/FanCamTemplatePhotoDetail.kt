/*
 * Wraps a single optional background asset, so an empty instance is valid.
 */
package com.telrenia.module.fancammodule.types

import androidx.annotation.Keep
import com.telrenia.module.ptcore.api.types.raw.Asset

@Keep
data class FanCamTemplatePhotoDetail(

    val background: Asset? = null,
)
