/*
 * Uploads one photo per intent as a multipart form and keeps the user informed through a single
 * notification id. That notification first shows an ongoing progress bar and is then replaced by a
 * result message. FileRequestBody reports bytes read to onProgress, which turns them into a
 * percentage of the full multipart length captured just before the call. Success is decided by
 * whether the response text contains OK, and on success an analytics share event is tracked. The
 * result text is also broadcast so an open PhotoSendActivity can show it.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.gcframework.util.FileRequestBody;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.util.ApiUrls;
import com.allevan.android.goevent.goframework.util.TimeConstants;

import fm.golive.copenhellf6afdf3d.R;

import java.io.File;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PhotoSendService extends IntentService implements FileRequestBody.ProgressListener {

    private static final String TAG = PhotoSendService.class.getSimpleName();

    /**
     * Full multipart length, set before each request and used as the divisor in onProgress.
     */
    private long totalBytes = 0;
    /**
     * Time of the last progress notification. It is reset just before the request, so the first
     * percentage update comes only after one throttle interval.
     */
    private long lastProgressUpdate;

    /**
     * One client per service instance, created in the constructor and reused for every upload it
     * handles.
     */
    private OkHttpClient httpClient;

    private NotificationManager notificationManager;
    /**
     * Set by showProgressNotification and reused by onProgress, so updates keep the same title,
     * icon and ongoing flag.
     */
    private NotificationCompat.Builder notificationBuilder;

    /*                                          ####################################################################
     * ----------------------------------   LIFE CYCLE
     * ---------------------------------- */

    public PhotoSendService() {
        super(TAG);
        new Handler();
        httpClient = new OkHttpClient();
    }

    /*                                          ####################################################################
     * ----------------------------------   NOTIFICATIONS
     * ---------------------------------- */

    private void showResultNotification(String content) {
        // The result notification auto-cancels and is not ongoing. It posts under the same id as
        // the progress notification and so replaces it.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(
            this,
            DerivationTypes.ChannelType.Photo.getChannelId(getApplicationContext())
        );
        builder.setSmallIcon(R.drawable.ic_stat_bar);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentTitle(getString(com.telrenia.module.ptcore.R.string.app_name));
        builder.setContentText(content);
        builder.setTicker(content);

        final PendingIntent deliverIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(deliverIntent);

        final Notification notification = builder.build();
        notificationManager.notify(51966, notification);

        // Broadcast a local intent
        final Intent intent = new Intent("com.allevan.android.goevent.modules.photos.actions.ACTION_PHOTO_SEND");
        intent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_SENT_FEEDBACK_TEXT", content);
        // PhotoSendActivity listens for this action and shows the text while it is open.
        sendBroadcast(intent);
    }

    private void showProgressNotification() {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(
            this,
            DerivationTypes.ChannelType.Photo.getChannelId(getApplicationContext())
        );
        builder.setSmallIcon(R.drawable.ic_stat_bar);
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        builder.setContentTitle(TextManager.getInstance(this).getText(121));
        builder.setContentText(String.format(Locale.US, "%d%%", 0));
        // Starts indeterminate at 0% until onProgress posts a real value.
        builder.setProgress(100, 0, true);
        builder.setTicker(TextManager.getInstance(this).getText(121));

        final PendingIntent deliverIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(deliverIntent);

        notificationBuilder = builder;
        notificationManager.notify(51966, builder.build());
    }

    /*                                          ####################################################################
     * ----------------------------------   UPDATE PROGRESS
     * ---------------------------------- */

    @Override
    public void onProgress(long amountRead) {
        final long now = System.currentTimeMillis();
        // Throttled to at most one notification update per TimeConstants.SECOND_IN_MILLIS
        // interval, which keeps frequent byte callbacks from flooding the notification manager.
        if (now - lastProgressUpdate > TimeConstants.SECOND_IN_MILLIS) {

            lastProgressUpdate = now;
            // Multiplying before dividing keeps integer precision: 250000 of 1000000 bytes gives
            // 25.
            final int progress = (int) (amountRead * 100 / totalBytes);

            notificationBuilder.setContentText(String.format(Locale.US, "%d%%", progress));
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(51966, notificationBuilder.build());
        }
    }

    /*                                           ####################################################################
     * ----------------------------------   SERVICE
     * --------------------------------- */

    @Override
    protected void onHandleIntent(Intent intent) {

        // This must be assigned before showProgressNotification, which posts through it.
        notificationManager = (NotificationManager) (getSystemService(NOTIFICATION_SERVICE));

        showProgressNotification();

        // Prepare API call
        final String photoPath = intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH");

        final String url = String.format(
            Locale.US,
            ApiUrls.getPhotoUploadUrl(),
            intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID"),
            ""
        );

        // Stays false if any exception is thrown, so network errors and failures while building
        // the request all lead to the failure message.
        boolean returnValue = false;
        try {
            MultipartBody.Builder mpBuilder = new MultipartBody.Builder();
            mpBuilder.setType(MultipartBody.FORM);

            File file = new File(photoPath);
            FileRequestBody fileBody = new FileRequestBody(file, "image/jpeg", this);

            mpBuilder.addFormDataPart("image", file.getName(), fileBody);
            mpBuilder.addFormDataPart("title", intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_TITLE"));
            mpBuilder.addFormDataPart("copyright", intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_COPYRIGHT"));

            RequestBody mpRequestBody = mpBuilder.build();

            // Covers the whole body, form fields included, so percentages are of the full request
            // rather than of the file alone.
            totalBytes = mpRequestBody.contentLength();
            lastProgressUpdate = System.currentTimeMillis();

            Request request = new Request.Builder()
                                  .url(url)
                                  .post(mpRequestBody)
                                  .build();

            Response response = httpClient.newCall(request).execute();

            // Success is judged only by the body text containing OK, whatever the HTTP status.
            returnValue = response.body().string().contains("OK");
        } catch (Exception e) { }

        if (returnValue) {
            showResultNotification(TextManager.getInstance(this).getText(102414));

            Bundle bundle = new Bundle();
            bundle.putString("event_service", "gomanager");
            bundle.putString("event_type", "share_media");
            // The share event carries fixed service and type values and a null identifier.
            bundle.putString("event_identifier", null);
            GOAnalyticsManager.Companion.from(this).trackEvent("share", bundle);
        } else {
            showResultNotification(TextManager.getInstance(this).getText(102420));
        }
    }
}
