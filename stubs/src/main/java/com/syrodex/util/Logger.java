// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: the SDK's log, to android.util.Log.
package com.syrodex.util;

import android.util.Log;

import java.util.Map;

public final class Logger {

    private static final String TAG = "RFM";

    private Logger() {
    }

    public static boolean isVerboseLoggable() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static boolean isWarnLoggable() {
        return Log.isLoggable(TAG, Log.WARN);
    }

    public static boolean isErrorLoggable() {
        return Log.isLoggable(TAG, Log.ERROR);
    }

    public static void verbose(String tag, String type, String message) {
        Log.v(TAG, tag + " [" + type + "] " + message);
    }

    public static void warn(String tag, String type, String message) {
        Log.w(TAG, tag + " [" + type + "] " + message);
    }

    public static void error(String tag, String type, String message) {
        Log.e(TAG, tag + " [" + type + "] " + message);
    }

    public static void logAlways(String tag, String type, String message) {
        Log.i(TAG, tag + " [" + type + "] " + message);
    }

    public static void logEvent(String tag, String type, Map<String, String> details, int level) {
        Log.println(level <= 1 ? Log.ERROR : Log.VERBOSE, TAG, tag + " [" + type + "] " + details);
    }
}
