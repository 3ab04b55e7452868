/*
 * Installs the schedule databases in a fixed order of calls. needsUpdate in ResourceUpdateTask
 * must run first, because it stores the latest version that doDownload and doWork read. doDownload
 * empties the temporary directory and unpacks the archive into it. doWork prepares each language's
 * file, moves it into the app's database directory and records the new version. Finally
 * postProcess switches SqliteDatabaseManager over to the new files.
 */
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * OTA task that downloads the schedule database of each language and swaps it in.
 *
 * The task URL is a format string taking the version: an archive that holds the database of each language
 * (schedule_&lt;language index&gt;.sqlite). It is unpacked into {@link #getInstallDir()}; each database is prepared by
 * {@link #processDatabase}, then moved to the database file of the new version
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
        // This directory is emptied before each download and deleted once every file is installed,
        // so it holds files only between the two steps.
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
        // Locale.US keeps the index in ASCII digits on any device locale, so index 2 always gives
        // schedule_2.sqlite.
        return new File(getInstallDir(), String.format(Locale.US, "schedule_%d.sqlite", languageIndex));
    }

    @Override
    protected OtaTask.Result doDownload() throws Exception {
        final File installDir = new File(getInstallDir());
        // Clearing first means files left by an earlier run cannot satisfy the per-language check
        // at the end.
        FileUtils.deleteDirectory(installDir);
        installDir.mkdirs();

        // The task key is a format pattern: with a %d in it and a latest version of 74, the
        // request goes to that URL with 74 in place of %d.
        final String taskUrl = String.format(Locale.US, getTaskKey(), getLatestVersion());
        HttpURLConnection conn = (HttpURLConnection) new URL(taskUrl).openConnection();
        conn.setUseCaches(false);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return OtaTask.Result.ERROR;
            }
            byte[] buffer = new byte[8192];
            ZipInputStream zip = new ZipInputStream(conn.getInputStream());
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Directory entries and entries flagged by ZipPathGuard are skipped. Every other
                // entry is written under installDir by its own name, and the inner loop stops at
                // the end of the current entry.
                if (entry.isDirectory() || ZipPathGuard.INSTANCE.isPathTraversal(mContext, installDir, entry.getName())) {
                    continue;
                }
                OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(installDir, entry.getName())), 8192);
                int read;
                while ((read = zip.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
            }
            zip.close();
        } finally {
            conn.disconnect();
        }
        // A file must exist for each index from 0 up to the language count; with three languages
        // that is schedule_0 to schedule_2. Any extra entries are ignored.
        for (int i = 0; i < getLanguageCount(); i++) {
            if (!getDownloadFile(i).isFile()) {
                return OtaTask.Result.ERROR;
            }
        }
        return OtaTask.Result.DONE;
    }

    @Override
    protected OtaTask.Result doWork() throws Exception {
        // The old version is read before the new one is stored further down, so the deprecation
        // check compares the right values.
        final int previousVersion = getCurrentVersion();
        final int newVersion = getLatestVersion();

        for (int i = 0; i < getLanguageCount(); i++) {
            final File downloaded = getDownloadFile(i);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(downloaded.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            try {
                processDatabase(db);
            } finally {
                // The handle is closed before the file is moved, so no open connection points at
                // the old path.
                db.close();
            }
            final File target = mContext.getDatabasePath(AppBuildUtils.databaseFileName(getSourceDir(), i, newVersion));
            target.getParentFile().mkdirs();
            // If a move fails, the stored version is not updated. Languages moved before the
            // failure stay in place, and needsUpdate still sees the old version.
            if (!FileUtils.moveFile(downloaded, target)) {
                getName();
                return OtaTask.Result.ERROR;
            }
        }
        FileUtils.deleteDirectory(new File(getInstallDir()));

        new EncryptedSharedPreferences("goevent", mContext).edit().putInt(getVersionKey(), newVersion).apply();
        // On 73 to 74, version 73 is marked deprecated. A first install (NO_VERSION) or a
        // reinstall of the same version marks nothing.
        if (previousVersion != GOUpdateService.NO_VERSION && previousVersion != newVersion) {
            SqliteDatabaseManager.getInstance(mContext).addDeprecatedVersion(previousVersion);
        }

        // This runs after the version is stored and the old one marked, so reset opens the new
        // files and the deletion can find the deprecated ones.
        postProcess();
        return OtaTask.Result.DONE;
    }

    /**
     * Prepares a downloaded database before it is installed: stamps it with its version.
     */
    protected void processDatabase(SQLiteDatabase db) {
        // This is the same value doWork uses as newVersion, so the database's user version matches
        // the number in its file name.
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
