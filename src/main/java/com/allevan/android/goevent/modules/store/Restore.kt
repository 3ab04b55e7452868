package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

/**
 * Restores the given global state.
 */
data class Restore(
    val state: RootState
) : Action
