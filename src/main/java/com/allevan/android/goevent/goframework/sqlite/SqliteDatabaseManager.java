/*
 * Lazily opens one SQLiteDatabase per process through a synchronized singleton. The file name is
 * built by AppBuildUtils from the project tag, the language index and the update status code. For
 * one specific project tag, getDatabase copies bundled per-language schedule assets into database
 * files at version 72 when the current file is absent or the version is missing or lower, then
 * opens the copy. Replaced versions are kept as a comma-separated list in encrypted preferences.
 * deleteDeprecatedDatabases later removes their files for every language and clears the list.
 */
package com.allevan.android.goevent.goframework.sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.AppBuildUtils;
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the schedule database and keeps track of database versions that are to be deleted.
 */
public class SqliteDatabaseManager {

    /**
     * Created with the first Context passed to getInstance; contexts given in later calls are
     * ignored.
     */
    private static SqliteDatabaseManager instance;
    /**
     * Preference key for the deprecated version list, stored as text such as "65,70".
     */
    private static String deprecatedDatabasesKey = "deprecated_databases_copenhell-2022";

    public static synchronized SqliteDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDatabaseManager(context);
        }
        return instance;
    }

    private Context context;

    private SQLiteDatabase database;
    private final SharedPreferences preferences;

    /**
     * In-memory copy of the stored list; each change is written back through
     * saveDeprecatedVersions.
     */
    private ArrayList<Integer> deprecatedVersions = new ArrayList<>();

    private SqliteDatabaseManager(Context context) {
        this.context = context;
        this.preferences = new EncryptedSharedPreferences("goevent", context);
        String deprecatedVersionsString = preferences.getString(deprecatedDatabasesKey, "");
        // An empty or missing value leaves the list empty. Otherwise "65,70" gives [65, 70], and a
        // non-numeric item makes Integer.parseInt throw NumberFormatException out of the
        // constructor and so out of getInstance.
        if (TextUtils.isEmpty(deprecatedVersionsString)) return;
        String[] split = new String[0];
        if(null != deprecatedVersionsString) {
            split = deprecatedVersionsString.split(",");
        }
        for (String item : split) deprecatedVersions.add(Integer.parseInt(item));
    }

    /**
     * Copies the asset schedule_<languageIndex>.sqlite over outFileName; for example, index 1
     * reads schedule_1.sqlite. On IOException the partial file is deleted, so callers test whether
     * the file exists to detect failure.
     */
    private void copyScheduleDatabase(String outFileName, int languageIndex) {
        OutputStream output = null;
        InputStream myInput = null;

        try {
            // Parent directories are created because the app's database directory may not exist
            // before any database has been opened.
            new File(outFileName).getParentFile().mkdirs();

            // Open the bundled db as the input stream
            myInput = context.getAssets().open(String.format("schedule_%d.sqlite", languageIndex));

            // Open the empty db as the output stream
            output = new BufferedOutputStream(new FileOutputStream(outFileName, false));

            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and only length bytes are written, so a short
            // final chunk is copied exactly.
            while ((length = myInput.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
        } catch (IOException ignored) {
            // the copy is best effort
            new File(outFileName).delete();
        } finally {
            try {
                if (null != output) {
                    output.close();
                }
                if (null != myInput) {
                    myInput.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Joins the versions with commas and drops the trailing one, so [65, 70] becomes "65,70" and
     * an empty list stores "". apply() writes the value asynchronously.
     */
    private void saveDeprecatedVersions() {
        StringBuilder builder = new StringBuilder();
        for (Integer item : deprecatedVersions) {
            builder.append(item);
            builder.append(",");
        }
        if(builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        SharedPreferences pref = new EncryptedSharedPreferences("goevent", context);
        pref.edit()
                .putString(deprecatedDatabasesKey, builder.toString())
                .apply();
    }

    /**
     * Duplicate versions are not filtered out.
     */
    public void addDeprecatedVersion(int value) {
        deprecatedVersions.add(value);
        saveDeprecatedVersions();
    }

    /**
     * Only files named for the current update status code are deleted, one per language, and no
     * journal files are removed here. The field keeps the closed handle, and getDatabase sees
     * isOpen() false and opens the database again.
     */
    public void deleteAllDatabases() {
        if (null != database && database.isOpen()) {
            database.close();
        }
        int numberOfLanguages = GOLocaleManager.Companion.getInstance(context).getLanguageCount();
        int version = UpdateManager.getInstance(context).getUpdateStatusCode();
        for (int i = 0; i < numberOfLanguages; ++i) {
            File database = context.getDatabasePath(AppBuildUtils.databaseFileName(
                    MultiProjectManager.getGomanagerTag(),
                    i,
                    version
            ));
            database.delete();
        }
        GOUpdateService.resetDatabaseVersion(context);
    }

    public void deleteDeprecatedDatabases() {
        int numberOfLanguages = GOLocaleManager.Companion.getInstance(context).getLanguageCount();
        // Every recorded version is crossed with every language index, and both the database file
        // and its -journal file are deleted. File.delete returns false for missing files without
        // throwing.
        for (Integer version : deprecatedVersions) {
            for (int i = 0; i < numberOfLanguages; ++i) {
                File database = context.getDatabasePath(AppBuildUtils.databaseFileName(
                        MultiProjectManager.getGomanagerTag(),
                        i,
                        version
                ));
                database.delete();
                File journal = new File(database.getAbsolutePath() + "-journal");
                journal.delete();
            }
        }
        // The list is cleared and persisted so the same versions are not processed again.
        deprecatedVersions.clear();
        saveDeprecatedVersions();
    }

    /**
     * Creates or opens a new SQL database.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // reuse the open, writable database
        if (null != database && database.isOpen() && !database.isReadOnly()) return database;

        // Name of the database file for the current language and update status code; it is used
        // for the existence check and for the normal open path.
        int version = UpdateManager.getInstance(context).getUpdateStatusCode();
        String databaseName = AppBuildUtils.databaseFileName(MultiProjectManager.getGomanagerTag(),
                GOLocaleManager.Companion.getInstance(context).getLanguageIndex(), version);
        // this project ships its own schedule databases
        if (MultiProjectManager.getCurrentProjectTag().equalsIgnoreCase("copenhell/2022")
                && (!context.getDatabasePath(databaseName).exists()
                || version == GOUpdateService.NO_VERSION || version < 72)
        ) {
            // copy new one
            int numberOfLanguages = GOLocaleManager.Companion.getInstance(context).getLanguageCount();
            // Every language is copied, not only the current one, so switching language finds its
            // file already at the target version.
            int targetVersion = 72;
            for (int i = 0; i < numberOfLanguages; ++i) {
                String dbPath = context.getDatabasePath(AppBuildUtils.databaseFileName(
                        MultiProjectManager.getGomanagerTag(),
                        i,
                        targetVersion
                )).getAbsolutePath();
                copyScheduleDatabase(dbPath, i);
                // If the copy failed for language i, this opens (creating if absent) the file for
                // the current version instead. Copies already made for earlier languages stay, and
                // markDatabaseUpdated is not called.
                if (!new File(dbPath).exists()) return this.database = context.openOrCreateDatabase(databaseName, 0, null);
                // Stamps the copied file with SQLite's user_version set to targetVersion, then
                // closes it, since only the current language's file is kept open.
                SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                database.setVersion(targetVersion);
                database.close();
            }
            // mark the previous version as deprecated
            if (version != GOUpdateService.NO_VERSION) {
                // Reads the status code before markDatabaseUpdated is called, so the version being
                // left behind is recorded for later deletion.
                addDeprecatedVersion(UpdateManager.getInstance(context).getUpdateStatusCode());
            }
            // open database with new one
            GOUpdateService.markDatabaseUpdated(context);
            // Opens the copy for the current language at targetVersion, not the file named
            // databaseName.
            database = context.openOrCreateDatabase(AppBuildUtils.databaseFileName(
                    MultiProjectManager.getGomanagerTag(),
                    GOLocaleManager.Companion.getInstance(context).getLanguageIndex(),
                    targetVersion
            ), 0, null);
        } else {
            // No copy is needed, so the file for the current version is opened, or created if it
            // is missing.
            database = context.openOrCreateDatabase(databaseName, 0, null);
        }
        return database;
    }

    /**
     * This will reset the SQLite database.
     */
    public void reset() {
        // Clearing the field makes getDatabase skip its reuse check and run the open or copy path
        // again with the current language and version.
        this.database = null;
        getDatabase();
    }
}
