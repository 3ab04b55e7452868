package net.pelvevik.android.core;

import android.os.SystemClock;

/**
 * Clock of the SDK: wall-clock time and conversion of elapsed-realtime stamps to wall-clock time
 */
public final class ErrorLogger {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long toTimestamp(long elapsedRealtimeNanos) {
        return currentTimeMillis() - (SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos) / 1_000_000L;
    }
}
