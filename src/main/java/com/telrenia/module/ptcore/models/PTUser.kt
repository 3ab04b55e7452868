/*
 * Wraps a user's QR code string in its own inline type.
 */
package com.telrenia.module.ptcore.models

@JvmInline
value class PTUser(val qrCode: String)
