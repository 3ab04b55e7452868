package com.welredor.android.engine.model

import com.squareup.moshi.JsonClass

/** The state of one audience query as the engine's script keeps it; [result] holds its outcome */
@JsonClass(generateAdapter = true)
data class QueryState(
    val id: String,
    val tags: List<String>,
    val checksum: String,
    val state: Map<String, Any>,
    val result: Map<String, Any>,
    val activations: Map<String, List<String>>
) {
    /** The user is in this query's segment */
    val isActive: Boolean
        get() = result[RESULT_KEY] == true

    /** The script has evaluated the query at least once */
    val isReady: Boolean
        get() = result.containsKey(RESULT_KEY)

    private companion object {
        const val RESULT_KEY = "result"
    }
}
