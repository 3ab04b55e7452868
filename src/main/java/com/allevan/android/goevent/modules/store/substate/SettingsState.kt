/*
 * Records permission states, notification consent and language, and writes them as flat JSON
 * properties into the caller's object, returning it. Location, Bluetooth and camera permissions
 * are written as each value's serverName, while notification consent is written as a JSON boolean.
 */
package com.allevan.android.goevent.modules.store.substate

import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType

/**
 * Sub-state that keeps information about the user's permissions & settings.
 */
data class SettingsState(
    var locationPermission: Location = Location.DENIED,
    var bluetoothPermission: Bluetooth = Bluetooth.OFF,
    var cameraPermission: Camera = Camera.DENIED,
    var notificationPermission: Boolean = false,
    var language: String = "dan,eng".split(",").first()
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        jsonObject.addProperty(SyncableStateKey.PERMISSION_LOCATION.value, locationPermission.serverName)
        jsonObject.addProperty(SyncableStateKey.PERMISSION_BLUETOOTH.value, bluetoothPermission.serverName)
        jsonObject.addProperty(SyncableStateKey.PERMISSION_CAMERA.value, cameraPermission.serverName)
        jsonObject.addProperty(SyncableStateKey.PERMISSION_NOTIFICATION.value, notificationPermission)
        // The default language comes from splitting "dan,eng" on commas and taking the first
        // entry, so it is dan unless it is set.
        jsonObject.addProperty(SyncableStateKey.LANGUAGE.value, language)
        return jsonObject
    }
}
