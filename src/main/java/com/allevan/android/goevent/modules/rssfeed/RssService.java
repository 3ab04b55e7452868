/*
 * Background work unit that fetches one feed and stores its items. The Intent carries the
 * RssFeedType and an optional ResultReceiver. The service reports a start code, builds the handler
 * and requests its URL with the inherited HTTP client. On success it lets the handler parse and
 * insert, then reports the inserted count. On failure it reports an error description instead.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.allevan.android.goevent.gcframework.util.GCSyncService;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Service used to start a sync of the RssFeed
 */
public class RssService extends GCSyncService {

    private static final String TAG = com.allevan.android.goevent.modules.rssfeed.RssService.class.getSimpleName();

    @Override
    protected void onHandleWork(final Intent intent) {
        final ResultReceiver resultReceiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");
        if (resultReceiver != null) {
            // Sent once before the request starts, so a listener hears about the sync before any
            // result.
            resultReceiver.send(48879, Bundle.EMPTY);
        }

        final RssFeedType feedType = (RssFeedType) intent.getSerializableExtra("com.allevan.android.goevent.extra.FEED_TYPE");
        // The enum constant supplies both the parser and, through it, the URL to fetch.
        final RssFeedHandler rssFeedHandler = feedType.getHandler(getApplicationContext());

        final String url = rssFeedHandler.getUrl();
        final Request request = new Request.Builder().url(url).build();

        try {
            final Response response = getHttpClient().newCall(request).execute();
            // The body stream is parsed and inserted before close, and the count returned by the
            // handler goes into the result bundle under 51966.
            if (response.isSuccessful()) {
                final ResponseBody body = response.body();

                // Parse the news feed of the Xml
                final int insertedNews = rssFeedHandler.parse(body.byteStream(), getContentResolver());

                body.close();

                if (resultReceiver != null) {
                    final Bundle b = new Bundle();
                    b.putInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS", insertedNews);
                    resultReceiver.send(51966, b);
                }
            } else {
                // A non-success HTTP status reports 57005 with "Http error " plus the status code.
                final Bundle b = new Bundle();
                b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + response.code());
                resultReceiver.send(57005, b);
            }
        } catch (final Throwable t) {
            if (resultReceiver != null) {
                final Bundle b = new Bundle();
                b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", t.toString());
                resultReceiver.send(57005, b);
            }
        }
    }
}
