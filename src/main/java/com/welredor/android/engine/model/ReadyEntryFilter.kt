/*
 * Accepts a map entry only when its QueryState reports itself ready.
 */
package com.welredor.android.engine.model

internal object ReadyEntryFilter {
    fun accepts(entry: Map.Entry<String, QueryState>) = entry.value.isReady
}
