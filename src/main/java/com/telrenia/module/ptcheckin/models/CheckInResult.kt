package com.telrenia.module.ptcheckin.models

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Label

/** The PT server's answer to a check-in: the badge earned and the texts to show (each optional). */
data class CheckInResult(
    val badge: Asset? = null,
    val title: Label? = null,
    val subtitle: Label? = null
)
