/*
 * Holds device and user profile details and flattens them into plain string properties of the
 * caller's JSON object, returning that object. Platform defaults to android, and the manufacturer
 * defaults to the device's Build value, which is read when the state is created.
 */
package com.allevan.android.goevent.modules.store.substate

import android.os.Build
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType

/**
 * Sub-state that keeps information about the user.
 */
data class InfoState(
    var versionName: String? = null,
    var carrier: String? = null,
    val platform: String = "android",
    val manufacturer: String = Build.MANUFACTURER,
    val gender: String = "unknown",
    val ageRange: String = "unknown"
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        // Kotlin's toString on a null versionName yields the text null, while a null carrier on
        // the next line is written as unknown.
        jsonObject.addProperty(SyncableStateKey.APP_VERSION.value, versionName.toString())
        jsonObject.addProperty(SyncableStateKey.CARRIER.value, carrier ?: "unknown")
        jsonObject.addProperty(SyncableStateKey.PLATFORM.value, platform)
        jsonObject.addProperty(SyncableStateKey.DEVICE_MANUFACTURER.value, manufacturer)
        jsonObject.addProperty(SyncableStateKey.GENDER.value, gender)
        jsonObject.addProperty(SyncableStateKey.AGE_RANGE.value, ageRange)
        return jsonObject
    }
}
