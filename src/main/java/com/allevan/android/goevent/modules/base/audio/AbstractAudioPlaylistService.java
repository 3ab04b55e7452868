/*
 * Base for background workers that fetch a track list for a URL and report through a
 * ResultReceiver taken from the intent. onHandleWork sends start code 48879 before fetching. It
 * then calls the subclass's fetchTracks and returns the list under the RESULT key with code 51966.
 * Any throwable is turned into an error bundle with code 57005, holding a description, an optional
 * error id, and a title and subtitle. When the throwable gives no texts of its own, the title and
 * subtitle come from localized defaults.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.allevan.android.goevent.gcframework.util.GCSyncService;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.TextManager;

import java.util.ArrayList;

public abstract class AbstractAudioPlaylistService extends GCSyncService {

	private static final String TAG = AbstractAudioPlaylistService.class.getSimpleName();

    /**
     * Does nothing when there is no receiver. An errorId of -1 leaves the ERROR_ID key out
     * entirely, and a null title or subtitle is replaced by text 101105 or 101106.
     */
    protected void sendError(ResultReceiver receiver, String errorMessage, int errorId, String errorTitle, String errorSubtitle) {
        if(receiver != null) {
            Bundle result = new Bundle();
            result.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", errorMessage);
            if (errorId != -1)
                result.putInt("com.allevan.android.goevent.util.GCSyncService.ERROR_ID", errorId);
            // Fall back to the default error texts
            errorTitle = errorTitle != null ? errorTitle : TextManager.getInstance(this).getText(101105);
            result.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE", errorTitle);
            errorSubtitle = errorSubtitle != null ? errorSubtitle : TextManager.getInstance(this).getText(101106);
            result.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE", errorSubtitle);
            // Error status
            receiver.send(57005, result);
        }
    }

    /**
     * An AudioPlaybackException supplies its own id and localized texts through the application
     * context. Any other throwable sends only its message, which may be null, with id -1 and the
     * default texts.
     */
    protected void sendException(ResultReceiver resultReceiver, Throwable t) {
        if (t instanceof AudioPlaybackException) {
            AudioPlaybackException playbackException = (AudioPlaybackException) t;
            sendError(resultReceiver, t.getMessage(), playbackException.getErrorId(), playbackException.getTitle(getApplicationContext()), playbackException.getSubtitle(getApplicationContext()));
        }
        else {
            sendError(resultReceiver, t.getMessage(), -1, null, null);
        }
    }

	@Override
	protected void onHandleWork(Intent intent) {
		// Check our result receiver
		ResultReceiver resultReceiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

        // Notify we are starting to fetch 
		if (resultReceiver != null) {
			// Sent before the fetch so the receiver always gets the start code ahead of either the
			// result or the error.
			resultReceiver.send(48879, Bundle.EMPTY);
		}
        
        try {
            // Fetch data
            String url = intent.getStringExtra("com.allevan.android.goevent.service.URL");
            // The URL may be null if the intent has no such extra; it is passed through unchanged.
            ArrayList<GOAudioTrackItem> result = fetchTracks(url);
            if (resultReceiver != null) {
    			Bundle bundle = new Bundle();
    			bundle.putParcelableArrayList("com.allevan.android.goevent.service.RESULT", result);
    			// Finished status
    			resultReceiver.send(51966, bundle);
    		}
        } catch (Throwable t) {
            // If something happens, notify error
            if (resultReceiver != null) {
                sendException(resultReceiver, t);
            }
        }
	}

    /**
     * Runs on the worker thread; the returned list is stored as a parcelable list in the result
     * bundle.
     */
    public abstract ArrayList<GOAudioTrackItem> fetchTracks(String url) throws Exception;
}
