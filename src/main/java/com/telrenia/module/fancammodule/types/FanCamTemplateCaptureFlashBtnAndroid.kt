/*
 * Holds four optional buttons, one for each flash setting named by its property.
 */
package com.telrenia.module.fancammodule.types

import androidx.annotation.Keep
import com.telrenia.module.ptcore.api.types.raw.Button

@Keep
data class FanCamTemplateCaptureFlashBtnAndroid(

    val onBtn: Button? = null,
    val offBtn: Button? = null,
    val autoBtn: Button? = null,
    val torchBtn: Button? = null
)
