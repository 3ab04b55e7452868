/*
 * Background job that runs over-the-air content updates as an ordered sequence of tasks. After a
 * task returns DONE, it flushes the application's managers, broadcasts that task's required
 * version and forces a map sync. FATAL_ERROR ends the run at once and lets UpdateManager sync
 * again immediately, while ERROR moves on to the next task. Installed versions are kept in the
 * "goevent" EncryptedSharedPreferences under keys suffixed with the current project tag. If the
 * current API url changes during a pass, the whole pass repeats for the new url.
 */
package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.ApiUrls;
import com.allevan.android.goevent.modules.multiproject.MainProjectOtaTask;
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;
import com.allevan.android.goevent.modules.multiproject.ScheduleOtaTask;
import com.allevan.android.goevent.root.GoeventApplication;
import com.telrenia.PreloadTask;

public class GOUpdateService extends JobIntentService {

    public static int OTA_VERSION_CODE = 4253454;
    public static final int JOB_ID = 4253454;
    /**
     * Returned by the version getters when nothing is stored for the current project.
     */
    public static int NO_VERSION = -1;

    public static int getDatabaseVersion(Context context) {
        return new EncryptedSharedPreferences("goevent", context).getInt(OtaPreferenceKeys.databaseVersionKey(), NO_VERSION);
    }

    public static int getImageVersion(Context context) {
        return new EncryptedSharedPreferences("goevent", context).getInt(OtaPreferenceKeys.imageVersionKey(), NO_VERSION);
    }

    public static void markDatabaseUpdated(Context context) {
        // Stores the fixed value 72 rather than a downloaded version number; markImageUpdated does
        // the same.
        new EncryptedSharedPreferences("goevent", context).edit().putInt(OtaPreferenceKeys.databaseVersionKey(), 72).apply();
    }

    public static void markImageUpdated(Context context) {
        new EncryptedSharedPreferences("goevent", context).edit().putInt(OtaPreferenceKeys.imageVersionKey(), 72).apply();
    }

    public static void resetDatabaseVersion(Context context) {
        // After this call, getDatabaseVersion returns NO_VERSION until a new value is written.
        new EncryptedSharedPreferences("goevent", context).edit().putInt(OtaPreferenceKeys.databaseVersionKey(), NO_VERSION).apply();
    }

    /**
     * Keys include the current project tag, so each project tracks its versions separately.
     */
    private static class OtaPreferenceKeys {
        private static String databaseVersionKey() {
            return "current_database_version_" + MultiProjectManager.getCurrentProjectTag();
        }

        private static String imageVersionKey() {
            return "current_image_version_" + MultiProjectManager.getCurrentProjectTag();
        }

        private static String fixedImageVersionKey() {
            // Unlike the other keys, this one ignores the current project tag.
            return "current_image_version_copenhell-2022";
        }
    }

    private void sendOtaBroadcast(String status) {
        Intent intent = new Intent("com.allevan.android.goevent.gcframework.action.OTA");
        // The status string becomes the extra's name with the value true, so receivers test for
        // that extra's presence.
        intent.putExtra(status, true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    protected OtaTask[] createTasks(final String projectRootUrl) {
        // The tasks run in this order. PreloadTask shares the image version key with
        // ImageUpdateTask, and the last two tasks use the base url instead of the project root.
        return new OtaTask[]{
                new DatabaseUpdateTask(this, projectRootUrl, ApiUrls.getDatabaseUrl(), OtaPreferenceKeys.databaseVersionKey()),
                new ImageUpdateTask(this, projectRootUrl, ApiUrls.getImageUrl(), OtaPreferenceKeys.imageVersionKey()),
                new PreloadTask(this, projectRootUrl, ApiUrls.getImageUrl(), OtaPreferenceKeys.imageVersionKey()),
                new ScheduleOtaTask(this, ApiUrls.getBaseUrl(), ApiUrls.getScheduleUrl(), ""),
                new MainProjectOtaTask(this, ApiUrls.getBaseUrl(), ApiUrls.getMainProjectUrl(), OtaPreferenceKeys.fixedImageVersionKey()),
        };
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // The url is captured before the tasks run so that a change made during the pass can be
        // detected afterwards.
        String projectRootUrlOverride = ApiUrls.getCurrentUrl();

        OtaTask[] tasks = createTasks(projectRootUrlOverride);
        for (OtaTask task : tasks) {
            // OtaTask.run catches exceptions itself and reports them as FATAL_ERROR.
            final OtaTask.Result taskResult = task.run();
            switch (taskResult) {
                case DONE:
                    ((GoeventApplication) getApplicationContext()).flushManagers();
                    final Intent i = new Intent("com.allevan.android.goevent.gcframework.action.OTA");
                    // Carries the finished task's required version; for example, ImageUpdateTask
                    // sends 1.
                    i.putExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", task.getRequiredVersion());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                    final MapManager mapManager = MapManager.getInstance(getApplicationContext());
                    if (mapManager != null) {
                        mapManager.sync(true);
                    }

                    break;
                case FATAL_ERROR:
                    UpdateManager.getInstance(this).allowImmediateSync();
                    // Returning here skips markSynced, the finished broadcasts and the final map
                    // sync.
                    return;

                // An unknown result is treated like ERROR, and the loop continues.
                default:
                case ERROR:
                    break;
            }
        }
        UpdateManager.getInstance(this).markSynced();
        sendOtaBroadcast("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED");
        // If the url is unchanged, subproject completion is announced. Otherwise the method runs
        // again with the new url, and this repeats for as long as the url keeps changing between
        // passes.
        if (projectRootUrlOverride.equals(ApiUrls.getCurrentUrl())) {
            sendOtaBroadcast("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED_SUBPROJECT");
        } else {
            onHandleWork(intent);
        }
        // This runs after any recursive pass returns as well, so each nested pass also triggers a
        // sync.
        final MapManager mapManager = MapManager.getInstance(getApplicationContext());
        if (mapManager != null) {
            mapManager.sync();
        }
    }
}
