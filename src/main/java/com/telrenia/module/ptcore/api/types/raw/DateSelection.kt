/*
 * Plain data holder; every field is optional and defaults to null.
 */
package com.telrenia.module.ptcore.api.types.raw

data class DateSelection(val promptText: Label? = null,
                         val selectionFont: Font? = null,
                         val background: Asset? = null)
