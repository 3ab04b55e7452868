package com.allevan.android.goevent.modules.journey.extension

import java.util.Date

/**
 * Util methods for [ClosedRange]
 */

fun <T : Comparable<T>> ClosedRange<T>.intersects(other: ClosedRange<T>): Boolean =
        start in other ||
                endInclusive in other ||
                other.start in this ||
                other.endInclusive in this


/**
 * Returns the time interval between [ClosedRange]'s
 * start and end in minutes.
 */
fun ClosedRange<Date>.getInterval(): Int =
        ((endInclusive.time - start.time) / 1000 / 60).toInt()
/**
 * Returns the intersection between [this] [ClosedRange] and another [ClosedRange].
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T : Comparable<T>> ClosedRange<T>.intersection(other: ClosedRange<T>): ClosedRange<T>? {
    // Ranges that share only an endpoint intersect, so 1..3 with 3..5 gives 3..3.
    if (!this.intersects(other)) return null
    if (this == other) return this
    // Takes the later start and the earlier end, e.g. 1..5 with 3..8 gives 3..5.
    val newStart = if (other.start >= start) other.start else start
    val newEnd = if (other.endInclusive < endInclusive) other.endInclusive else endInclusive

    return newStart.rangeTo(newEnd)
}
