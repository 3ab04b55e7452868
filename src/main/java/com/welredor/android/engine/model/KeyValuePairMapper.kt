/*
 * Pairs an entry's key, parsed to Int, with its QueryState's id; a non-numeric key throws.
 */
package com.welredor.android.engine.model

internal object KeyValuePairMapper {
    fun toPair(entry: Map.Entry<String, QueryState>) = entry.key.toInt() to entry.value.id
}
