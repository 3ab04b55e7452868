/*
 * Immutable value holder grouping five fields; every field except livewaveToken is nullable.
 */
package com.telrenia.module.ptwebview.types

import java.util.Date

data class PTWebRegData(
    val qrCode: String?,
    val attendeeId: String?,
    val livewaveToken: Int,
    val jwtToken: String?,
    val jwtTokenExpiresOn: Date?
)
