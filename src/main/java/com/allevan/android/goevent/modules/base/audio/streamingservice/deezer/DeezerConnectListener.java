/*
 * Connects a button click to Deezer authorization: the click handler looks up the activity it
 * holds weakly and calls DeezerManager.authorize with the stored callback. The inner
 * DeezerDialogListener, given a context and a callback, saves the status returned by the dialog in
 * encrypted preferences under the Deezer key and relays completion or errors to that
 * AudioCallback.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.deezer.sdk.network.connect.event.DialogListener;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;

import java.lang.ref.WeakReference;

/**
 * Click listener that starts the Deezer authorization of the current user.
 */
public class DeezerConnectListener implements View.OnClickListener {
    /**
     * Held weakly so this listener does not keep a finished activity in memory; a click after the
     * activity is collected does nothing.
     */
    private WeakReference<FragmentActivity> activityRef;
    private AudioCallback callback;

    public DeezerConnectListener(final FragmentActivity activity, AudioCallback callback) {
        this.activityRef = new WeakReference<FragmentActivity>(activity);
        new DeezerDialogListener(activity.getApplicationContext(), callback);
        this.callback = callback;

    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            DeezerManager.getInstance(activity).authorize(activity, callback);
        }
    }

    private class DeezerDialogListener implements DialogListener {
        private WeakReference<Context> contextRef;
        private AudioCallback callback;

        public DeezerDialogListener(Context context, AudioCallback callback) {
            this.contextRef = new WeakReference<Context>(context);
            this.callback = callback;
        }

        @Override
        public void onComplete(final Bundle bundle) {
            final Context context = contextRef.get();
            if (context != null) {
                // Bundle.getInt yields 0 when the dialog result has no status entry, and that 0 is
                // stored as is.
                int status = bundle.getInt("status");
                EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(PreferenceKeys.deezerKey(), context);
                prefs.edit().putInt("status", status).apply();
            }
            // Runs even when the context has been collected, so the caller is told of completion
            // though no status was saved.
            callback.onComplete(bundle);
        }


        @Override
        public void onCancel() {
            // Intentionally blank
        }

        @Override
        public void onException(Exception e) {
            // The exception itself is not passed on; the callback only learns that an error
            // happened.
            callback.onError();
        }
    }
}
