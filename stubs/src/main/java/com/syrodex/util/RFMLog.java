// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: the SDK's log, to android.util.Log.
package com.syrodex.util;

import android.util.Log;

import java.util.Map;

public final class RFMLog {

    private static final String TAG = "RFM";

    private RFMLog() {
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isWarnEnabled() {
        return Log.isLoggable(TAG, Log.WARN);
    }

    public static boolean isErrorEnabled() {
        return Log.isLoggable(TAG, Log.ERROR);
    }

    public static void debug(String tag, String type, String message) {
        Log.d(TAG, tag + " [" + type + "] " + message);
    }

    public static void warn(String tag, String type, String message) {
        Log.w(TAG, tag + " [" + type + "] " + message);
    }

    public static void error(String tag, String type, String message) {
        Log.e(TAG, tag + " [" + type + "] " + message);
    }

    public static void errorWithDetails(String tag, String type, Map<String, String> details, int level) {
        Log.e(TAG, tag + " [" + type + "] " + details);
    }
}
