/*
 * Wraps the list of lookalike models; Moshi reads it through a generated adapter.
 */
package com.welredor.android.lookalike.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LookalikeData(
    val models: List<LookalikeModel>
)
