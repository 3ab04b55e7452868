/*
 * Collects the assets and buttons for one section, with the flash controls split into their own
 * nested type.
 */
package com.telrenia.module.fancammodule.types

import androidx.annotation.Keep
import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Button

/**
 * All properties default to null, so the class can be built with no arguments.
 */
@Keep
data class FanCamTemplateCapture(

    val background: Asset? = null,
    val captureBtn: Button? = null,
    val flipBtn: Button? = null,
    val flashBtnAndroid: FanCamTemplateCaptureFlashBtnAndroid? = null,
    val instructionalOverlay: Asset? = null,
)
