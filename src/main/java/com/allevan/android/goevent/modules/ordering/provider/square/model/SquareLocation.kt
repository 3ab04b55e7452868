/*
 * Gson model of a location with its id, name and status.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class SquareLocation(val id: String?, val name: String?, val status: String?)
