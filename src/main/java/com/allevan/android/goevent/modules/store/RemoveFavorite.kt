package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

/**
 * Removes from the favorites an [Event], a [Show] or an [Artist].
 */
data class RemoveFavorite(
    val id: Int,
    val type: Int
) : Action
