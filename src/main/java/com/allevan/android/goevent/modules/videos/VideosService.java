/*
 * Performs one sync of the video list. It sends status 48879 to an optional ResultReceiver, builds
 * the videos URL from a format string and the current language index, and fetches it with a
 * blocking call on the inherited HTTP client. The response stream goes to VideoParser along with
 * the content resolver. A parse that returns sends 51966, and an HTTP failure or any Throwable
 * sends 57005 with an error description.
 */
package com.allevan.android.goevent.modules.videos;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.allevan.android.goevent.gcframework.util.GCSyncService;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.util.ApiUrls;

import java.io.InputStream;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class VideosService extends GCSyncService {

	/*
	 * **********************************************************************************************
	 *
	 * INNER DATA
	 *
	 * **********************************************************************************************
	 */

	private static final String TAG = VideosService.class.getSimpleName();

	/* **
	 * Component lifecycle
	 * ** */

	@Override
	protected void onHandleWork(final Intent intent) {
		// The receiver is optional; the null checks below skip status reports when it is absent.
		final ResultReceiver resultReceiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");
		if (resultReceiver != null) {
			resultReceiver.send(48879, Bundle.EMPTY);
		}

		final String urlLike = ApiUrls.getVideosUrlFormat();

		// The format receives the language index and an empty string. Locale.US keeps the
		// formatted number in ASCII digits whatever the device locale.
		final String url = String.format(
			Locale.US, urlLike, GOLocaleManager.Companion.getInstance(this).getLanguageIndex(), "");

		final String urlMessage = "API URL : " + url;

		final Request request = new Request.Builder().url(url).build();

		try {

			// execute() is synchronous, so this call blocks until a response arrives or an
			// exception is thrown.
			final Response response = getHttpClient().newCall(request).execute();

			if (!response.isSuccessful()) {
				final Bundle resultData = new Bundle();
				// The description is built from the status code; for example, a 404 response gives
				// "Http error 404".
				resultData.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + response.code());
				resultReceiver.send(57005, resultData);
				return;
			}

			final ResponseBody responseBody = response.body();
			final InputStream inputStream = responseBody.byteStream();

			VideoParser videoParser = new VideoParser();
			videoParser.parse(inputStream, getContentResolver());

			// The body is closed only after parse returns.
			responseBody.close();

			if (resultReceiver != null) {
				resultReceiver.send(51966, Bundle.EMPTY);
			}
		}
		catch (final Throwable t) {

			if (resultReceiver != null) {
				final Bundle resultData = new Bundle();
				// Any failure, including one thrown while parsing, is reported with t.toString()
				// as the description.
				resultData.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", t.toString());
				resultReceiver.send(57005, resultData);
			}
		}
	}

}
