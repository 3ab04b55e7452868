/*
 * Groups the six sub-states that goeventReducer either rebuilds through one sub-reducer each on
 * every action or takes whole from a Restore action; being a data class, equality compares all six
 * sub-states.
 */
package com.allevan.android.goevent.modules.store

import com.allevan.android.goevent.modules.store.substate.CustomState
import com.allevan.android.goevent.modules.store.substate.FavoriteState
import com.allevan.android.goevent.modules.store.substate.InfoState
import com.allevan.android.goevent.modules.store.substate.OptInsState
import com.allevan.android.goevent.modules.store.substate.SettingsState
import com.allevan.android.goevent.modules.store.substate.TicketState

import org.rekotlin.StateType

/**
 * The root Application State.
 */
data class RootState(
        val infoState: InfoState,
        val favoritesState: FavoriteState,
        val optInsState: OptInsState,
        val settingsState: SettingsState,
        val ticketsState: TicketState,
        val customState: CustomState
) : StateType {
    /**
     * Prints each sub-state on its own line, and trimIndent strips the raw string's shared leading
     * indentation so the output starts at column zero.
     */
    override fun toString(): String = """
            RootState(
                $infoState,
                $favoritesState,
                $optInsState,
                $settingsState,
                $ticketsState,
                $customState
            )
        """.trimIndent()
}
