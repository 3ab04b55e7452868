package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import androidx.core.app.JobIntentService;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Base of the background services that download content (feeds, albums, playlists, account data).
 * The caller passes a ResultReceiver in the extra "com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER";
 * the service sends it 0xBEEF when it starts, 0xCAFE when done and 0xDEAD with an error description.
 */
public abstract class GCSyncService extends JobIntentService {

	private static final long CACHE_SIZE_BYTES = 10L * 1024 * 1024;

	private static OkHttpClient httpClient;

	/** The HTTP client the sync services share, with a disk cache in the app's cache directory. */
	public static synchronized OkHttpClient getHttpClient(Context context) {
		if (httpClient == null) {
			httpClient = new OkHttpClient.Builder()
					.cache(new Cache(new File(context.getApplicationContext().getCacheDir(), "gcsync_http"), CACHE_SIZE_BYTES))
					.connectTimeout(20, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return httpClient;
	}

	protected OkHttpClient getHttpClient() {
		return getHttpClient(this);
	}

	protected OkHttpClient httpClient() {
		return getHttpClient(this);
	}
}
