/*
 * Action that carries whether notification permission is granted.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class UpdateNotificationPermission(val permission: Boolean): Action
