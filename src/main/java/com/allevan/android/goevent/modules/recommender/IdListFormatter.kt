package com.allevan.android.goevent.modules.recommender

/**
 * Formats ids for an SQL `IN (...)` list: comma-separated.
 */
object IdListFormatter {
    @JvmStatic
    fun format(ids: Collection<String>): String = ids.joinToString(",")
}
