package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

/**
 * Sets a user age range.
 */
data class SetAgeRange(val value: String) : Action
