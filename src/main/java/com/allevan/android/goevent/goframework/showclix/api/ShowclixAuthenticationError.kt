/*
 * Error reply shape: a list of entries, each with an id, a status and an optional detail.
 */
package com.allevan.android.goevent.goframework.showclix.api

data class ShowclixAuthenticationError(
    val errors: List<Errors>,
) {
    data class Errors(
        val id: String,
        val status: Int,
        val detail: String?,
    )
}
