package com.telrenia.module.scantowin.models

import com.telrenia.module.ptcore.api.types.raw.Asset

/** The scan-to-win template as the PT server sends it (JSON). */
data class ScanToWinTemplate(
    val loadingAsset: Asset? = null,
    val winnerAsset: Asset? = null,
    val loserAsset: Asset? = null
)
