/*
 * Data holder pairing selected and unselected assets with a prompt and a font; all are nullable.
 */
package com.telrenia.module.ptcore.api.types.raw

data class MultiSelection(
    val selectedAsset: Asset? = null,
    val unselectedAsset: Asset? = null,
    val promptText: Label? = null,
    val selectionFont: Font? = null
)
