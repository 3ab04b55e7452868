package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

/**
 * Sets a user gender.
 */
data class SetGender(val value: String) : Action
