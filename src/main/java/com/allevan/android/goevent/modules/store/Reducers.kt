package com.allevan.android.goevent.modules.store

import com.allevan.android.goevent.modules.store.substate.CustomState
import com.allevan.android.goevent.modules.store.substate.FavoriteState
import com.allevan.android.goevent.modules.store.substate.InfoState
import com.allevan.android.goevent.modules.store.substate.OptInsState
import com.allevan.android.goevent.modules.store.substate.SettingsState
import com.allevan.android.goevent.modules.store.substate.TicketState

import org.rekotlin.Action

fun infoStaticReducer(
    action: Action,
    infoState: InfoState?
): InfoState {
    // if no state has been provided, create the default state
    var state: InfoState = infoState ?: InfoState()

    // Actions not matched here return the incoming instance untouched, so the root reducer finds
    // it equal and does not mark it dirty.
    when (action) {
        is SetCarrier -> state = state.copy(
            carrier = action.name
        )
        is SetVersion -> state = state.copy(
            versionName = action.name
        )
        is SetGender -> state = state.copy(
            gender = action.value
        )
        is SetAgeRange -> state = state.copy(
            ageRange = action.value
        )
    }

    return state
}

fun favoritesReducer(
    action: Action,
    favoriteState: FavoriteState?
): FavoriteState {
    // if no state has been provided, create the default state
    var state: FavoriteState = favoriteState ?: FavoriteState()

    // favorite types: 0 = events, 1 = shows, 2 = artists
    when (action) {
        is AddFavorite -> when (action.type) {
            // A type other than 0, 1 or 2 matches no branch and leaves the state unchanged.
            0 -> state = state.copy(favoriteEvents = state.favoriteEvents.copying {
                it.add(action.id)
            })
            1 -> state = state.copy(favoriteShows = state.favoriteShows.copying {
                it.add(action.id)
            })
            2 -> state = state.copy(favoriteArtists = state.favoriteArtists.copying {
                it.add(action.id)
            })
        }
        is RemoveFavorite -> when (action.type) {
            0 -> state = state.copy(favoriteEvents = state.favoriteEvents.copying {
                it.remove(action.id)
            })
            1 -> state = state.copy(favoriteShows = state.favoriteShows.copying {
                it.remove(action.id)
            })
            2 -> state = state.copy(favoriteArtists = state.favoriteArtists.copying {
                it.remove(action.id)
            })
        }
        is ClearFavorite -> state = FavoriteState()
    }

    return state
}

fun optInsReducer(
    action: Action,
    optInsState: OptInsState?
): OptInsState {
    // if no state has been provided, create the default state
    val state = optInsState ?: OptInsState()

    // ChangeOptIns replaces the whole set rather than merging, and toMutableSet takes a copy, so
    // later changes to action.ids do not reach the state.
    when (action) {
        is ChangeOptIns -> return OptInsState(optIns = action.ids.toMutableSet())
    }

    return state
}

fun settingsReducers(
    action: Action,
    settingsState: SettingsState?
): SettingsState {
    // if no state has been provided, create the default state
    var state = settingsState ?: SettingsState()

    // languageIdentifier indexes ["dan", "eng"], so 0 gives "dan" and 1 gives "eng". Any other
    // value throws IndexOutOfBoundsException.
    when (action) {
        is UpdateLocationPermission -> state = state.copy(locationPermission = action.permission)
        is UpdateBluetoothPermission -> state = state.copy(bluetoothPermission = action.permission)
        is UpdateCameraPermission -> state = state.copy(cameraPermission = action.permission)
        is UpdateNotificationPermission -> state = state.copy(notificationPermission = action.permission)
        is UpdateLanguage -> state = state.copy(language = "dan,eng".split(",")[action.languageIdentifier])
    }

    return state
}

fun ticketsReducer(
    action: Action,
    ticketsState: TicketState?
): TicketState {
    // if no state has been provided, create the default state
    val state = ticketsState ?: TicketState()

    // Ticket names are replaced wholesale, as with opt-ins.
    when (action) {
        is UpdateTicketTypes -> return TicketState(ticketNames = action.ticketNames.toMutableSet())
    }

    return state
}

fun customReducers(
    action: Action,
    customState: CustomState?
): CustomState {
    // if no state has been provided, create the default state
    val state = customState ?: CustomState()

    when (action) {
        is SetCustomValue -> return state.copy(custom = state.custom.copying {
            // put overwrites any existing value stored under the same key.
            it.put(
                action.key,
                action.value
            )
        })
    }

    return state
}

/**
 * The Go!Event root reducer.
 * This reducer is responsible of calling sub-reducers to handle the modifications of the different
 * structures inside the global application state.
 */
fun goeventReducer(action: Action, rootState: RootState?): RootState {
    // if the action is Restore(state), use the given state. if not, run the sub-reducers.
    val updatedState = (action as? Restore)?.state ?: RootState(
            infoState = infoStaticReducer(
                    action,
                    rootState?.infoState),
            favoritesState = favoritesReducer(
                    action,
                    rootState?.favoritesState),
            optInsState = optInsReducer(
                    action,
                    rootState?.optInsState),
            settingsState = settingsReducers(
                    action,
                    rootState?.settingsState),
            ticketsState = ticketsReducer(
                    action,
                    rootState?.ticketsState),
            customState = customReducers(
                    action,
                    rootState?.customState))

    // Cleaning comes before the dirty check and returns early, so this action never marks a
    // sub-state dirty.
    if (action is CleanSyncable){
        updatedState.clean()
        return updatedState
    }

    // if the updated state is different from the current state, set the new state to be dirty
    rootState?.getSyncableStates()?.zip(updatedState.getSyncableStates())?.forEach {
        // zip pairs sub-states by position, so both lists must come in the same order. With no
        // previous state nothing is compared or flagged. A restored state is compared too, and
        // only the new instance is flagged.
        if (it.first != it.second) {
            it.second.isDirty = true
        }
    }

    return updatedState
}
