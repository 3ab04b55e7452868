// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: the SDK's log under the names its callers use
// (g: debug on, l: debug; d: error on, i: error).
package com.syrodex.util;

import android.util.Log;

public final class i {

    private static final String TAG = "RFM";

    private i() {
    }

    public static boolean g() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void l(String tag, String type, String message) {
        Log.d(TAG, tag + " [" + type + "] " + message);
    }

    public static boolean d() {
        return Log.isLoggable(TAG, Log.ERROR);
    }

    public static void i(String tag, String type, String message) {
        Log.e(TAG, tag + " [" + type + "] " + message);
    }
}
