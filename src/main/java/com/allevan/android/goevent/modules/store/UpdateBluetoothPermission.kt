/*
 * Action that carries a new Bluetooth permission value.
 */
package com.allevan.android.goevent.modules.store

import com.allevan.android.goevent.modules.store.substate.Bluetooth
import org.rekotlin.Action

data class UpdateBluetoothPermission(val permission: Bluetooth): Action
