/*
 * Lazily creates one process-wide holder for a DeezerManager on the first getInstance call and
 * returns that same holder afterwards.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager;

public class DeezerClientManager {
    private DeezerManager deezerClient;

    private static DeezerClientManager instance;

    private DeezerClientManager(Context context) {
        if (!TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {
            deezerClient = new DeezerManager(context);
        }
    }

    public static DeezerClientManager getInstance(Context context) {
        if (instance == null)
            instance = new DeezerClientManager(context.getApplicationContext());
        return instance;
    }

    public DeezerManager getDeezerClient() {
        return deezerClient;
    }
}
