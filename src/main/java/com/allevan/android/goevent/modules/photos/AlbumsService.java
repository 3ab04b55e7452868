/*
 * Downloads the album list for the current language and stores it through AlbumXmlParser. Progress
 * is reported to an optional ResultReceiver passed in the intent. The receiver gets one code when
 * work starts and another on success. It gets an error code with a description bundle on a non-2xx
 * reply or on any thrown error. Parsing writes rows straight into the content resolver, so results
 * appear in the provider rather than in the result bundle.
 */
package com.allevan.android.goevent.modules.photos;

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

public class AlbumsService extends GCSyncService {
    private static final String TAG = AlbumsService.class.getSimpleName();

    @Override
    protected void onHandleWork(Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

        // indicate work has started
        if (receiver != null) {
            receiver.send(0xBEEF, Bundle.EMPTY);
        }

        // full url
        final String url = String.format(
            Locale.US,
            ApiUrls.getAlbumsUrl(),
            GOLocaleManager.Companion.getInstance(this).getLanguageIndex(),
            ""
        );

        // request
        final Request request = new Request.Builder().url(url).build();

        // execute http call
        try {
            final Response response = getHttpClient()
                                          .newCall(request)
                                          .execute();

            // error code
            if (!response.isSuccessful()) {
                final Bundle b = new Bundle();
                // The description carries the status code, for example "Http error 404".
                b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + response.code());

                receiver.send(0xDEAD, b);
                return;
            }

            // stream
            final ResponseBody responseBody = response.body();
            final InputStream stream = responseBody.byteStream();

            // parse
            final AlbumXmlParser parser = new AlbumXmlParser();
            // The stream is fully consumed by the parser before the body is closed; the inserted
            // row count it returns is not used.
            parser.parse(stream, getContentResolver());

            responseBody.close();

            // ok
            if (receiver != null) {
                receiver.send(0xCAFE, Bundle.EMPTY);
            }
        }
        // error
        catch (Throwable e) {
            if (receiver != null) {
                final Bundle b = new Bundle();
                // Network failures, parse errors and any other throwable all end here, described
                // by their toString().
                b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", e.toString());

                receiver.send(0xDEAD, b);
            }
        }
    }
}
