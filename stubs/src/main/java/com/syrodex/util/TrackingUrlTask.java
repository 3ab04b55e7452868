// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: calls an ad's tracking URLs (HTTP GET) off the
// main thread; the result is the last status code.
package com.syrodex.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TrackingUrlTask extends AsyncTask<Object, Void, String> {

    private final String userAgent;

    public TrackingUrlTask(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    protected String doInBackground(Object... urls) {
        String status = null;
        for (Object url : urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(String.valueOf(url)).openConnection();
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                status = String.valueOf(connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                RFMLog.warn("TrackingUrlTask", "trackingerror", url + ": " + e);
            }
        }
        return status;
    }
}
