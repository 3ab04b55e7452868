/*
 * OTA task that installs image resources from versioned zip archives. doDownload clears a
 * temporary images directory and extracts one archive per missing version into it. Entries whose
 * names start with "__" or "." are skipped, as are entries that ZipPathGuard flags for that
 * directory. It then reduces the Design folder to one image per base name. Only if the download
 * returns DONE does doWork move the temporary files into the app root and delete the temporary
 * directory. It then clears BitmapCache and records the latest version under the task's version
 * key, which GOUpdateService.getImageVersion reads.
 */
package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.BitmapCache;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ImageUpdateTask extends ResourceUpdateTask {

    public ImageUpdateTask(Context context, String projectRootUrlOverride, String taskUrlOverride, String versionKey) {
        super(context, projectRootUrlOverride, taskUrlOverride, versionKey);
    }

    private void organizeDesignFolder(String installDir) {
        final File designDirectory = new File(installDir + File.separator + "Design");
        final HashMap<String, File> seenImageParents = new HashMap<String, File>();
        final ArrayList<File> overriddenImages = new ArrayList<File>();
        final ArrayList<File> renamedImages = new ArrayList<File>();
        final Pattern fileNamePattern = Pattern.compile("([^@]*)(@2x)?\\.(jpg|jpeg|png|gif)");

        if (designDirectory.exists() && designDirectory.isDirectory()) {
            final File[] innerFiles = designDirectory.listFiles();
            for (File innerFile : innerFiles) {
                final Matcher m = fileNamePattern.matcher(innerFile.getName());
                if (m.find()) {
                    // Group 2 holds "@2x" when present; group 1 is everything before it or before
                    // the extension.
                    final boolean is2x = !TextUtils.isEmpty(m.group(2));
                    final String baseName = m.group(1);
                    if (seenImageParents.containsKey(baseName)) {
                        if (is2x) {
                            overriddenImages.add(seenImageParents.get(baseName));
                            renamedImages.add(innerFile);
                            seenImageParents.put(baseName, innerFile);
                        } else {
                            overriddenImages.add(innerFile);
                        }
                    } else {
                        if (is2x)
                            renamedImages.add(innerFile);
                        seenImageParents.put(baseName, innerFile);
                    }
                } else {
                    overriddenImages.add(innerFile);
                }
            }
        }

        // Deleting runs before renaming, which frees each plain name before a @2x file is moved
        // onto it.
        for (File f : overriddenImages) {
            f.delete();
        }

        for (File f : renamedImages) {
            FileUtils.moveFile(f, new File(f.getAbsolutePath().replace("@2x", "")));
        }
    }

    @Override
    protected OtaTask.Result doWork() throws Exception {
        final String installDir = getInstallDir();

        // The &= operator does not short-circuit, so the temporary directory is deleted even if
        // the move failed, and either failure gives ERROR.
        boolean result = FileUtils.moveDirectoryContents(new File(installDir), new File(getSourceDir()));

        result &= FileUtils.deleteDirectory(new File(installDir));

        if (!result) {
            getName();
            return OtaTask.Result.ERROR;
        }

        // Clearing the cache here keeps bitmaps loaded from the replaced files from being served.
        BitmapCache.getInstance().clear();

        // Recording the latest version makes the next run's range begin after it.
        new EncryptedSharedPreferences("goevent", context).edit().putInt(getVersionKey(), getLatestVersion()).apply();

        return OtaTask.Result.DONE;
    }

    @Override
    protected String getName() {
        return ImageUpdateTask.class.getSimpleName();
    }

    @Override
    protected OtaTask.Result doDownload() throws Exception {
        final String installDir = getInstallDir();
        // Clearing leftovers first means that files from an earlier aborted download are not
        // installed.
        FileUtils.deleteDirectory(new File(installDir));

        HttpURLConnection conn = null;
        InputStream downloadStream = null;
        ZipInputStream zipStream = null;
        ZipEntry zipEntry = null;
        OutputStream fileStream = null;
        byte[] buffer = new byte[1024];
        int bytesRead;

        // For example, a current version of 3 and a latest of 5 fetch archives 4 and 5. NO_VERSION
        // (-1) starts at 0. If current is at or past latest, nothing is fetched and DONE is still
        // returned.
        int startVersion = getCurrentVersion() + 1;
        int endVersion = getLatestVersion();


        for (int version = startVersion; version <= endVersion; version++) {
            // The task key is a format template that takes the version number; Locale.US keeps the
            // digits ASCII.
            final String taskUrl = String.format(Locale.US, getTaskKey(), version);

            try {
                conn = (HttpURLConnection) new URL(taskUrl).openConnection();
                conn.setUseCaches(false);

                downloadStream = conn.getInputStream();
                zipStream = new ZipInputStream(downloadStream);

                while ((zipEntry = zipStream.getNextEntry()) != null) {
                    final String name = zipEntry.getName();

                    // Skipped entries are never written, so they cannot land outside installDir.
                    if (name.startsWith("__") || name.startsWith(".") || ZipPathGuard.INSTANCE.isPathTraversal(context, new File(installDir), name)) {
                        continue;
                    }

                    if (zipEntry.isDirectory()) {
                        File f = new File(installDir + File.separator + name);
                        f.mkdir();
                        continue;
                    } else {
                        File f = new File(installDir + File.separator + name);
                        File parentFile = f.getParentFile();
                        if (parentFile != null) {
                            // Parent directories are created because a file entry may precede its
                            // directory entry.
                            parentFile.mkdirs();
                        }
                        fileStream = new BufferedOutputStream(new FileOutputStream(f), 8192);
                    }

                    // read returns -1 at the end of the current entry, and the data is copied in
                    // 1024-byte chunks.
                    while ((bytesRead = zipStream.read(buffer)) >= 0) {
                        fileStream.write(buffer, 0, bytesRead);
                    }

                    // Each file is closed before the next entry reassigns fileStream.
                    fileStream.close();
                    zipStream.closeEntry();

                }

                zipStream.closeEntry();
                zipStream.close();
                downloadStream.close();
            } catch (FileNotFoundException e1) {
                // a missing archive for this version is skipped
            } catch (Exception e1) {
                getName();
                // Any other failure abandons the remaining versions, and because run only calls
                // doWork after DONE, nothing is installed.
                return OtaTask.Result.ERROR;
            } finally {
                // Every close is guarded separately so that one failure does not skip the others;
                // closing an already-closed stream has no effect.
                if (zipStream != null) {
                    try {
                        zipStream.closeEntry();
                    } catch (IOException e) {
                    } catch (NullPointerException ep) {
                    }
                    try {
                        zipStream.close();
                    } catch (IOException e) {
                    } catch (NullPointerException ep) {
                    }
                }

                if (downloadStream != null) {
                    try {
                        downloadStream.close();
                    } catch (IOException e) {
                    } catch (NullPointerException ep) {
                    }
                }

                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException e) {
                    } catch (NullPointerException ep) {
                    }
                }

                if (conn != null) {
                    try {
                        conn.getInputStream().close();
                    } catch (IOException e) {
                    } catch (NullPointerException ep) {
                    }
                    try {
                        // getErrorStream returns null when there was no error response, and the
                        // NullPointerException catch absorbs that.
                        conn.getErrorStream().close();
                    } catch (IOException e) {
                    } catch (NullPointerException ep) {
                    }
                    conn.disconnect();
                }
            }
        }

        // This runs once after all versions are extracted; files from later archives have already
        // overwritten files of the same name from earlier ones.
        organizeDesignFolder(installDir);

        return OtaTask.Result.DONE;
    }

    /**
     * This is the destination of doWork's move, despite the name.
     */
    protected String getSourceDir() {
        return FileUtils.getAppRootPath(context);
    }

    protected String getInstallDir() {
        return FileUtils.getTempImagesPath(context);
    }

    @Override
    protected int getRequiredVersion() {
        // GOUpdateService broadcasts this value as OTA_TYPE after the task returns DONE.
        return 1;
    }
}
