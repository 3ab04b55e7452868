// Stand-in for the Quantcast Measurement SDK (com.quantcast.measurement.service), which no registry serves:
// a plain measurement stand-in. It keeps the session (started, how many activities are in front) and writes the
// events it is given to the log; there is no Quantcast server here to upload them to.
package com.quantcast.measurement.service;

import android.content.Context;
import android.util.Log;

public final class QuantcastClient {

    private static final String TAG = "QuantcastClient";
    private static String apiKey;
    private static String userId;
    private static int activeActivities;

    private QuantcastClient() {
    }

    public static synchronized void startQuantcast(Context context, String apiKey, String userId, String[] labels) {
        QuantcastClient.apiKey = apiKey;
        QuantcastClient.userId = userId;
    }

    public static synchronized void activityStart(Context context, String apiKey, String userId, String[] labels) {
        if (QuantcastClient.apiKey == null) {
            startQuantcast(context, apiKey, userId, labels);
        }
        activeActivities++;
    }

    public static synchronized void activityStop() {
        if (activeActivities > 0) {
            activeActivities--;
        }
    }

    public static synchronized void logEvent(String name) {
        if (apiKey == null) {
            return;
        }
        Log.i(TAG, "event " + name + " (user " + userId + ", " + activeActivities + " activities started)");
    }
}
