/*
 * Source of a device id; implementations may return null.
 */
package com.telrenia.module.ptcore.api.id

interface PTDeviceIdProvider {
    suspend fun getDeviceId(): String?
}
