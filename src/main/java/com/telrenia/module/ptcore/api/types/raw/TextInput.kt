/*
 * Styling parts of a text input, each optional and null by default.
 */
package com.telrenia.module.ptcore.api.types.raw

data class TextInput(
    val inputText: Font? = null,
    val promptText: Label? = null,
    val cursorColor: String? = null,
    val background: Asset? = null
)
