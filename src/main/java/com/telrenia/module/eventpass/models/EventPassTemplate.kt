package com.telrenia.module.eventpass.models

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Button

/** The event pass template as the PT server sends it (JSON). */
data class EventPassTemplate(
    val background: Asset? = null,
    val passFrame: Asset? = null,
    val scannerBtn: Button? = null,
    val scanner: Scanner? = null
) {
    data class Scanner(
        val flashBtn: Button? = null,
        val scannerFrame: Asset? = null
    )
}
