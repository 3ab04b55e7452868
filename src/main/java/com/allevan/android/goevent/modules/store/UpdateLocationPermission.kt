/*
 * Action that carries a new Location permission value.
 */
package com.allevan.android.goevent.modules.store

import com.allevan.android.goevent.modules.store.substate.Location
import org.rekotlin.Action

data class UpdateLocationPermission(val permission: Location): Action
