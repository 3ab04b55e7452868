package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

/**
 * Sets a user custom value.
 */
data class SetCustomValue(val key: String, val value: String) : Action
