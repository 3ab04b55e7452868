package net.pelvevik.android.core;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service that keeps location sensing alive while the app is in the background.
 * Its notification shows the title and icon given to {@link ClientConfigBuilder#hostAndPort(String, int)}.
 */
public final class PelveVikService extends Service {

    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new LocalBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CoreManager manager = CoreManager.getInstance();
        if (manager == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Notification notification = new NotificationCompat.Builder(this, PollState.xorString(""))
                .setContentTitle(manager.getSecret())
                .setSmallIcon(manager.getModeId())
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        return START_NOT_STICKY;
    }
}
