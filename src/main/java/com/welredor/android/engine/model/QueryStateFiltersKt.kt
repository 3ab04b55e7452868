/*
 * Keeps only entries whose QueryState is both active and ready, then returns their Int keys as a
 * list or their key-to-id pairs as a set.
 */
package com.welredor.android.engine.model

/**
 * The sequence is lazy, so the ready check runs only on entries that passed the active check.
 */
private fun Map<String, QueryState>.filterEntries(): Sequence<Map.Entry<String, QueryState>> =
    asSequence()
        .filter(ActiveEntryFilter::accepts)
        .filter(ReadyEntryFilter::accepts)

fun Map<String, QueryState>.toIdList() =
    filterEntries()
        .map(KeyToIntMapper::parseKey)
        .toList()

/**
 * Collecting into a set drops repeated pairs, so its size can be smaller than the matching entry
 * count.
 */
fun Map<String, QueryState>.toIdPairs() =
    filterEntries().map(KeyValuePairMapper::toPair).toSet()
