/*
 * Source of an attendee QR code, or null when none is available.
 */
package com.telrenia.module.ptcore.api.qr

interface PTQrProvider {
    suspend fun getQrCode(): String?
}
