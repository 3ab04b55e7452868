/*
 * Runs music recommendation fetches as queued background work. enqueueWork submits an Intent to
 * JobIntentService under job id 100106. onHandleWork then reads a ResultReceiver, an optional
 * USE_FACEBOOK flag and, for the FETCH_RECOMMENDATIONS action, three string lists. Those lists and
 * the receiver are passed to RecommenderRequestsKt.fetchRecommendations.
 */
package com.allevan.android.goevent.modules.recommender;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.goframework.GOAccountService;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;

import java.util.ArrayList;

public class MusicRecommenderService extends GOAccountService {

	/** Logging TAG */
	protected static final String TAG = MusicRecommenderService.class.getSimpleName();

	/**
	 * This is overwritten by every handled intent, so it holds the latest job's USE_FACEBOOK
	 * value.
	 */
	boolean	useFacebook = false;

	public static void enqueueWork(Context context, Intent work) {
		// JobIntentService expects one stable job id per service class, so 100106 must stay the
		// same for every enqueue of this service.
		JobIntentService.enqueueWork(context, MusicRecommenderService.class, 100106, work);
	}

	private void startFacebookSync() {
		// Account info is refreshed only when FacebookManager reports a logged-in session;
		// otherwise the flag has no effect.
		if (FacebookManager.instance.isLoggedIn()) {
			refreshAccountInfo();
		}
	}

	@Override
	protected void onHandleWork(Intent intent) {
		ResultReceiver resultReceiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");
		// Without a status receiver the job returns at once, so no fetch is made and no Facebook
		// refresh happens.
		if (resultReceiver == null) {
			return;
		}

		useFacebook = intent.getBooleanExtra("com.allevan.android.goevent.extra.USE_FACEBOOK", false);
		if (useFacebook) {
			startFacebookSync();
		}

		String action = intent.getAction();
		if (action.equals("com.allevan.android.goevent.action.FETCH_RECOMMENDATIONS")) {
			ArrayList<String> liked = new ArrayList<>();
			// Each list starts empty and is replaced only when its extra is present, so missing
			// extras reach fetchRecommendations as empty lists.
			if (intent.hasExtra("com.allevan.android.goevent.extra.LIKES")) {
				liked = intent.getStringArrayListExtra("com.allevan.android.goevent.extra.LIKES");
			}
			ArrayList<String> favorite = new ArrayList<>();
			if (intent.hasExtra("com.allevan.android.goevent.extra.FAVORITES")) {
				favorite = intent.getStringArrayListExtra("com.allevan.android.goevent.extra.FAVORITES");
			}
			ArrayList<String> deezerLikes = new ArrayList<>();
			if (intent.hasExtra("com.allevan.android.goevent.extra.DEEZER_LIKES")) {
				deezerLikes = intent.getStringArrayListExtra("com.allevan.android.goevent.extra.DEEZER_LIKES");
			}

			RecommenderRequestsKt.fetchRecommendations(this, resultReceiver, liked, favorite, deezerLikes);
		}
	}
}
