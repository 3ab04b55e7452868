/*
 * Downloads every map that MapManager lists as available and prepares it for merging, running as
 * JobIntentService background work. For each map id it builds a URL from the ApiUrls format, reads
 * the response as a zip stream and unpacks the entries into the temp map directory. It then moves
 * everything unpacked into the waiting-for-merge directory. Progress is reported through
 * MapManager's sync state: 1 at the start, 0 when finished or when there are no ids, and 2 on a
 * failure. isInsideDirectory decides which entries may be written under the temp directory.
 */
package com.allevan.android.goevent.goframework.map;

import android.content.Intent;
import android.os.Process;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.util.ApiUrls;
import com.allevan.android.goevent.goframework.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Service that handles the download of all maps asynchronously.
 */
public class MapSyncingService extends JobIntentService {

    /**
     * The unique job's ID.
     */
    public static int            syncToken = 4253453;
    private static final String  TAG        = MapSyncingService.class.getSimpleName();
    
    /**
     * See {@link JobIntentService#onHandleWork(Intent)}
     */
    @Override
    protected void onHandleWork(Intent intent) {    
        // Work runs on the JobIntentService worker thread, so the blocking network and file I/O
        // below stays off the main thread; lowering the priority keeps it from competing with
        // foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        
        syncMapFiles();
    }

    /**
     * Sync maps.
     * Downloads and unzip maps into a temp directory before moving them to the waiting for merge directory.
     */
    private void syncMapFiles() {
        MapManager manager = MapManager.getInstance(this);
        byte[] b = null;
        File outFile = null;
        HttpURLConnection httpc = null;
        InputStream nis;
        OutputStream nos;
        ZipInputStream zis;
        ZipEntry ze;
        String directory;
        // State 1 is set before any I/O; the return paths below replace it with 0 or 2.
        manager.setSyncState(1);
        try {
            directory = FileUtils.getTempMapPath(this);
            File dir = new File(directory);
            // The temp directory is wiped first so that files left by an earlier run are not moved
            // along with this run's maps.
            FileUtils.deleteDirectory(dir);
            // One 1 KB buffer is reused to copy every entry of every map.
            b = new byte[1024];
            ArrayList<Integer> mapIds = manager.getAvailableMapIds();

            // With no ids the method returns straight after clearing the temp directory, so
            // nothing is moved and the manager is not flushed.
            if (mapIds.size() == 0) {
                manager.setSyncState(0);
                return;
            }

            // Streams and the last entry are shared across all map downloads
            nis = null;
            nos = null;
            zis = null;
            ze = null;
            httpc = null;
            for (Integer mapId : mapIds) {
                // Locale.US keeps the substituted map id in ASCII digits whatever the device
                // locale is.
                String urlString = String.format(Locale.US, ApiUrls.getMapUrlFormat(), mapId);
                try {
                    URL url = new URL(urlString);
                    httpc = (HttpURLConnection) url.openConnection();
                    // Caching is turned off so each sync fetches the zip from the server again.
                    httpc.setUseCaches(false);
                    nis = httpc.getInputStream();
                    zis = new ZipInputStream(nis);
                    // The zip is read sequentially straight from the network stream; each
                    // getNextEntry positions the stream at the next entry's data.
                    ze = zis.getNextEntry();
                    while (ze != null) {
                        String filename = ze.getName();
                        // Entries whose resolved path falls outside the temp directory, such as
                        // "../x.png", are skipped without writing anything.
                        if (!isInsideDirectory(dir, new File(directory + File.separator + filename))) {
                            zis.closeEntry();
                            ze = zis.getNextEntry();
                            continue;
                        }
                        // An entry ending in thumbnail.png first removes its parent directory
                        // recursively, so files already extracted there are cleared before that
                        // folder is filled again.
                        if (filename.endsWith("thumbnail.png")) {
                            File dirFile = new File(directory + File.separator + filename).getParentFile();
                            if (dirFile.exists()) {
                                FileUtils.deleteRecursively(dirFile, true);
                            }
                        }

                        // Only the start of the full entry path is checked: "__MACOSX/a" and
                        // ".DS_Store" are skipped, but "maps/.hidden" is still extracted.
                        if (!filename.startsWith("__") && !filename.startsWith(".")) {
                            if (!ze.isDirectory()) {
                                outFile = new File(directory + File.separator + filename);
                                // Parent directories are created here because a file entry can
                                // arrive before the directory entry for its folder.
                                File pFile = outFile.getParentFile();
                                if (pFile != null)
                                    pFile.mkdirs();
                                if (outFile.exists())
                                    outFile.delete();
                                nos = new BufferedOutputStream(new FileOutputStream(outFile), 8192);
                                int l;
                                // read returns -1 at the end of the current entry, not at the end
                                // of the stream, so this loop copies exactly one entry.
                                while ((l = zis.read(b)) >= 0) {
                                    nos.write(b, 0, l);
                                }
                                nos.close();
                            } else {
                                File dirFile = new File(directory + File.separator + filename);
                                // A directory ending in "tiles/" is emptied first so that tiles
                                // from earlier entries are not mixed in; mkdir then creates only
                                // the last path level.
                                if (filename.endsWith("tiles/")) {
                                    if (dirFile.exists()) {
                                        FileUtils.deleteDirectory(dirFile);
                                    }
                                }
                                if (!dirFile.exists()) {
                                    dirFile.mkdir();
                                }
                            }
                        }

                        zis.closeEntry();
                        ze = zis.getNextEntry();

                    }

                    zis.closeEntry();
                    zis.close();
                    nis.close();

                } catch (Exception e) {
                    // ze is null once a map's entry loop has finished, so it is non-null here only
                    // when the failure happened in the middle of this map's entries; that entry's
                    // folder is then removed and the loop moves on to the next map.
                    if(ze != null){
                        if(ze.getName() != null){

                            File dirFile = new File(directory + File.separator + ze.getName()).getParentFile();
                            if (dirFile != null && dirFile.exists() && isInsideDirectory(dir, dirFile)) {
                               FileUtils.deleteRecursively(dirFile, true);
                            }
                        }
                    }
                    manager.setSyncState(2);
                } finally {
                    // The NullPointerException catches cover streams that were never opened, for
                    // example when the connection fails before the first map's streams are
                    // assigned.
                    try {
                        zis.closeEntry();
                        zis.close();
                    } catch (IOException | NullPointerException e) {
                    }
                    try {
                        nis.close();
                    } catch (IOException | NullPointerException e) {
                    }
                    try {
                        nos.close();
                    } catch (IOException | NullPointerException e) {
                    }
                    if (httpc != null) {
                        try {
                            httpc.getInputStream().close();
                        } catch (IOException | NullPointerException e) {
                        }
                        try {
                            // getErrorStream is null when the server returned no error body, which
                            // the NullPointerException catch absorbs before disconnect.
                            httpc.getErrorStream().close();
                        } catch (IOException | NullPointerException e) {
                        }
                        httpc.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            // Failures outside the per-map try, such as resolving the temp path or listing ids,
            // end the sync with state 2 and with no move or flush.
            manager.setSyncState(2);
            return;
        }

        // Copy the maps to the map environment
        System.currentTimeMillis();

        try {
            File source = new File(FileUtils.getTempMapPath(this));
            File dest = new File(FileUtils.getWaitingForMergeMapsPath(this));
            // The unpacked contents move as a whole into the waiting-for-merge directory, and the
            // emptied temp directory is then removed.
            FileUtils.moveDirectoryContents(source, dest);
            FileUtils.deleteDirectory(new File(FileUtils.getTempMapPath(this)));
            manager.setSyncState(0);
        } catch (Exception e) {
            // If the move fails, the temp directory is still deleted and the state becomes 2.
            FileUtils.deleteDirectory(new File(FileUtils.getTempMapPath(this)));
            manager.setSyncState(2);
        } finally {
            // The flush runs whether the move succeeded or failed.
            MapManager.getInstance(this).flush(this);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * means that with base /data/tmp, /data/tmpX is rejected while /data/tmp/a is accepted. An
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
