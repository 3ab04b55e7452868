/*
 * Points to a catalog object by its id alone, and that id may be null.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class Modifier(
    val catalog_object_id: String?,
)
