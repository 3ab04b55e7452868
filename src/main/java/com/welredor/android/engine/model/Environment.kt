package com.welredor.android.engine.model

import com.squareup.moshi.JsonClass

/** What the script sees besides events: the session, the segment data by source and the lookalike models; null parts are left as they are */
@JsonClass(generateAdapter = true)
data class Environment(
    val sessionId: String? = null,
    val segments: Map<String, Map<String, Boolean>>? = null,
    val lookalike: Map<String, Map<String, Map<String, Double>>>? = null
)
