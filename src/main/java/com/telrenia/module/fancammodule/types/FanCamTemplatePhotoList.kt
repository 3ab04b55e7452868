/*
 * Has the same shape as the overlay list settings but without the colour field, and every value
 * defaults to null.
 */
package com.telrenia.module.fancammodule.types

import androidx.annotation.Keep
import com.telrenia.module.ptcore.api.types.raw.Asset

@Keep
data class FanCamTemplatePhotoList(

    val header: Asset? = null,
    val background: Asset? = null,
    val columnCount: Long? = null,
    val columnSpacing: Long? = null,
)
