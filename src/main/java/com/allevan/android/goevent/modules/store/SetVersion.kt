/*
 * Action that carries the app's version name and version code.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class SetVersion(val name: String, val code: Int): Action
