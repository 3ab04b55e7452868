/*
 * Date helpers that convert a date to a Gregorian calendar and shift it by whole minutes with the
 * + and - operators.
 */
package com.allevan.android.goevent.modules.journey.extension

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Util methods for [Date]
 */

// Cast to [Calendar]
fun Date.asCalendar(): Calendar {
    return GregorianCalendar().also {
        it.time = this
    }
}

operator fun Date.plus(minutes: Int): Date {
    val calendar: Calendar = this.asCalendar()
    // Calendar.add carries the change over into hours and days, so adding 90 minutes at 23:00
    // gives 00:30 the next day.
    calendar.add(Calendar.MINUTE, minutes)
    return calendar.time
}

/**
 * Delegates to plus with a negated count, so date - 15 adds -15 minutes.
 */
operator fun Date.minus(minutes: Int): Date = this + (-minutes)
