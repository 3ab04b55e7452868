/*
 * A rekotlin action carrying the id and type of a favorite.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class AddFavorite(val id: Int, val type: Int) : Action
