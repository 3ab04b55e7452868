/*
 * Action that carries a new integer target value.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class UpdateTarget(val target: Int): Action
