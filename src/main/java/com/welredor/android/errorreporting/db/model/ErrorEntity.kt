/*
 * Holds one error record: its time, a published flag, user and page context, the error text and
 * stack trace. id defaults to 0 when not given.
 */
package com.welredor.android.errorreporting.db.model

import java.util.Date

data class ErrorEntity(

    val id: Long = 0,
    val time: Date,
    val published: Boolean,
    val userId: String,
    val domain: String,
    val url: String,
    val referrer: String,
    val errorMessage: String,
    val stackTrace: String,
    val additionalDetails: String,
    val userAgent: String
)
