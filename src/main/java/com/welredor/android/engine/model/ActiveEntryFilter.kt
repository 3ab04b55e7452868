/*
 * Accepts a map entry only when its QueryState reports itself active.
 */
package com.welredor.android.engine.model

internal object ActiveEntryFilter {
    fun accepts(entry: Map.Entry<String, QueryState>) = entry.value.isActive
}
