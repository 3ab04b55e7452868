package com.welredor.android.engine.model

import com.squareup.moshi.JsonClass

/** One tracked event as the script processes it; [time] is ISO-8601 */
@JsonClass(generateAdapter = true)
data class Event(
    val name: String,
    val properties: Map<String, Any>,
    val time: String,
    val sessionId: String?
)
