package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

/**
 * Sets the Carrier name of the application.
 */
data class SetCarrier(val name: String?) : Action
