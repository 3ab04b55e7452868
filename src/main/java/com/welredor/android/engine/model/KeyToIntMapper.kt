/*
 * Turns an entry's string key into an Int; a non-numeric key throws NumberFormatException.
 */
package com.welredor.android.engine.model

internal object KeyToIntMapper {
    fun parseKey(entry: Map.Entry<String, QueryState>) = entry.key.toInt()
}
