/*
 * Action that carries a new Camera permission value.
 */
package com.allevan.android.goevent.modules.store

import com.allevan.android.goevent.modules.store.substate.Camera
import org.rekotlin.Action

data class UpdateCameraPermission(val permission: Camera): Action
