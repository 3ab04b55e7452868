// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the time source.
package com.ralrelix.sdk.util;

import java.util.TimeZone;

public interface Clock {

    long getCurrentMillis();

    TimeZone getTimeZone();
}
