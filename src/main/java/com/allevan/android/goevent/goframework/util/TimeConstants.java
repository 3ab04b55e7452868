/*
 * Millisecond lengths of a second, minute, hour and day, taken from TimeUnit: 1000, 60000, 3600000
 * and 86400000.
 */
package com.allevan.android.goevent.goframework.util;

import java.util.concurrent.TimeUnit;

public class TimeConstants {

    public static final long SECOND_IN_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public static final long MINUTE_IN_MILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final long HOUR_IN_MILLIS = TimeUnit.HOURS.toMillis(1);
    public static final long DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1);

}
