/*
 * Clock backed by the system wall-clock time and the JVM's default time zone.
 */
package com.ralrelix.sdk.util;

import java.util.TimeZone;

public class SystemClock implements Clock {

    @Override
    public long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

}
