package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.util.AppBuildUtils;
import com.allevan.android.goevent.goframework.util.FileUtils;
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * OTA task that downloads the schedule database of each language and swaps it in.
 *
 * The task URL is a format string taking the version and the language index. Each database is downloaded into
 * {@link #getInstallDir()}, prepared by {@link #processDatabase}, then moved to the database file of the new version
 * (goevent_&lt;source&gt;_&lt;language&gt;_&lt;version&gt;.db); the previous version is marked deprecated and
 * {@link #postProcess()} reopens the schedule database.
 */
public class DatabaseUpdateTask extends ResourceUpdateTask {

    public DatabaseUpdateTask(Context context, String projectRootUrlOverride, String taskUrlOverride, String versionKey) {
        super(context, projectRootUrlOverride, taskUrlOverride, versionKey);
    }

    /**
     * @return the tag that names the installed database files
     */
    @Override
    protected String getSourceDir() {
        return MultiProjectManager.getGomanagerTag();
    }

    @Override
    protected String getInstallDir() {
        return FileUtils.getTempSchedulePath(mContext);
    }

    @Override
    protected String getResourceName() {
        return "database";
    }

    private int getLanguageCount() {
        return GOLocaleManager.Companion.getInstance(mContext).getLanguageCount();
    }

    private File getDownloadFile(int languageIndex) {
        return new File(getInstallDir(), String.format(Locale.US, "schedule_%d.sqlite", languageIndex));
    }

    @Override
    protected OtaTask.Result doDownload() throws Exception {
        FileUtils.deleteDirectory(new File(getInstallDir()));
        new File(getInstallDir()).mkdirs();

        byte[] buffer = new byte[8192];
        for (int i = 0; i < getLanguageCount(); i++) {
            final String taskUrl = String.format(Locale.US, getTaskKey(), getLatestVersion(), i);
            HttpURLConnection conn = (HttpURLConnection) new URL(taskUrl).openConnection();
            conn.setUseCaches(false);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return OtaTask.Result.ERROR;
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(getDownloadFile(i)), 8192);
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            } finally {
                conn.disconnect();
            }
        }
        return OtaTask.Result.DONE;
    }

    @Override
    protected OtaTask.Result doWork() throws Exception {
        final int previousVersion = getCurrentVersion();
        final int newVersion = getLatestVersion();

        for (int i = 0; i < getLanguageCount(); i++) {
            final File downloaded = getDownloadFile(i);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(downloaded.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            try {
                processDatabase(db);
            } finally {
                db.close();
            }
            final File target = mContext.getDatabasePath(AppBuildUtils.databaseFileName(getSourceDir(), i, newVersion));
            target.getParentFile().mkdirs();
            if (!FileUtils.moveFile(downloaded, target)) {
                getName();
                return OtaTask.Result.ERROR;
            }
        }
        FileUtils.deleteDirectory(new File(getInstallDir()));

        new EncryptedSharedPreferences("goevent", mContext).edit().putInt(getVersionKey(), newVersion).apply();
        if (previousVersion != GOUpdateService.NO_VERSION && previousVersion != newVersion) {
            SqliteDatabaseManager.getInstance(mContext).addDeprecatedVersion(previousVersion);
        }

        postProcess();
        return OtaTask.Result.DONE;
    }

    /**
     * Prepares a downloaded database before it is installed: stamps it with its version.
     */
    protected void processDatabase(SQLiteDatabase db) {
        db.setVersion(getLatestVersion());
    }

    /**
     * Reopens the schedule database on the new version and deletes the deprecated ones.
     */
    protected void postProcess() {
        SqliteDatabaseManager manager = SqliteDatabaseManager.getInstance(mContext);
        manager.reset();
        manager.deleteDeprecatedDatabases();
    }

    @Override
    protected String getName() {
        return DatabaseUpdateTask.class.getSimpleName();
    }

    @Override
    protected int getRequiredVersion() {
        return 0;
    }
}
