// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the clock the night battery
// policy reads (the device's time).
package com.ralrelix.sdk.util;

import java.util.TimeZone;

public class EmailViewModel {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }
}
