/*
 * Builds a PTButton from the asset's image and the label's text, dropping the label's font
 * styling.
 */
package com.telrenia.module.ptcore.api.types.raw

import com.telrenia.module.ptcore.models.PTButton

data class Button (val label: Label? = null,
                   val asset: Asset? = null){

    fun toPTButton() : PTButton {
        return PTButton(asset?.toPTImage(), label?.toPTTextStyle()?.text, null)
    }
}
