/*
 * Groups optional header and background assets, title and description labels, and a close button,
 * with every field defaulting to null.
 */
package com.telrenia.module.ptbadges.types

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Button
import com.telrenia.module.ptcore.api.types.raw.Label

data class BadgeCircuitTemplateDetail (
    val header: Asset? = null,
    val background: Asset? = null,
    val title: Label? = null,
    val description: Label? = null,
    val closeBtn: Button? = null
){}
