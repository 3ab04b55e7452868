/*
 * Builds storage paths under private directories from Context.getDir, and moves or deletes files
 * with java.io.File. Most paths sit under a "resources" directory, either in a fixed
 * "sample-event" folder or in a folder named by the current project slug from MultiProjectManager.
 * Temp directories are separate getDir directories whose names include that slug or the fixed
 * folder name. The move and delete helpers fold every file operation into one boolean, and they
 * overwrite existing targets by deleting them first.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;

import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /**
     * Returns false for null or for anything that is not a directory, even an existing plain file.
     * For a directory the result starts true and is ANDed with every child deletion, so one
     * failure anywhere makes it false while the walk still continues. With deleteFile false the
     * directory is emptied but kept; nested subdirectories are always removed.
     */
    public static boolean deleteRecursively(File file, boolean deleteFile) {
        boolean result = false;

        if (file != null && file.isDirectory()) {
            File[] children = file.listFiles();
            result = true;

            if (children != null) {
                for (File child : children) {
                    // Subdirectories are emptied before deletion because File.delete fails on a
                    // non-empty directory.
                    result &= child.isDirectory() ? deleteRecursively(child, true) : child.delete();
                }
            }

            if (deleteFile) {
                result &= file.delete();
            }
        }

        return result;
    }

    public static boolean deleteDirectory(File file) {
        return deleteRecursively(file, false);
    }

    /**
     * Uses the fixed "sample-event" folder rather than the project slug, and the result ends with
     * a separator.
     */
    public static String getEventRootPath(Context context) {
        return getResourcesDir(context).getAbsolutePath() + File.separator + "sample-event" + File.separator;
    }

    public static String getEventTempImagesPath(Context context) {
        // getDir creates the directory if it is missing; mode 0 is Context.MODE_PRIVATE.
        return context.getDir(String.format(Locale.US, "temp_%s_%s", "sample-event",
                "Images"), 0).getAbsolutePath();
    }

    public static String getEventTempSchedulePath(Context context) {
        return context.getDir(String.format(Locale.US, "temp_%s_%s", "sample-event",
                "Schedule"), 0).getAbsolutePath();
    }

    public static String getMapsPath(Context context) {
        return getAppRootPath(context) + File.separator + "sample-event" + File.separator + "Maps";
    }

    /**
     * This path sits directly under the project root, not under the "sample-event" folder that
     * getMapsPath uses.
     */
    public static String getWaitingForMergeMapsPath(Context context) {
        return getAppRootPath(context) + File.separator + "Maps" + File.separator + "waiting_for_merge";
    }

    public static String getDesignPath(Context context) {
        return getAppRootPath(context) + File.separator + "Design";
    }

    public static String getImagesPath(Context context) {
        return getAppRootPath(context) + File.separator + "Images";
    }

    /**
     * The path ends with a separator, so getDesignPath and getImagesPath produce a doubled
     * separator, which the file system resolves to the same location.
     */
    public static String getAppRootPath(Context context) {
        return getResourcesDir(context).getAbsolutePath() + File.separator + MultiProjectManager.getProjectSlug() + File.separator;
    }

    private static File getResourcesDir(Context context) {
        return context.getDir("resources", 0);
    }

    private static File getTempDir(Context context, String extra) {
        return context.getDir(String.format(Locale.US, "temp_%s_%s", MultiProjectManager.getProjectSlug(), extra), 0);
    }

    public static String getTempImagesPath(Context context) {
        return getTempDir(context, "Images").getAbsolutePath();
    }

    private static File getTempMapDir(Context context){
        // No underscore separates "temp_map" from the slug, unlike the names built by getTempDir.
        return context.getDir("temp_map" + MultiProjectManager.getProjectSlug(), 0);
    }

    public static String getTempMapPath(Context context){
        return getTempMapDir(context).getAbsolutePath();
    }

    public static String getTempSchedulePath(Context context) {
        return getTempDir(context, "Schedule").getAbsolutePath();
    }

    /**
     * Fails when the target directory path is an existing plain file; a missing target directory
     * is created. An existing file with the source's name in that directory is deleted, so it is
     * overwritten.
     */
    public static boolean moveFileIfAbsent(File source, File targetDirectory) {
        boolean result = false;
        if (source != null && targetDirectory != null && source.isFile() && !targetDirectory.isFile()) {
            File target = new File(targetDirectory.getAbsolutePath() + File.separator + source.getName());

            target.getParentFile().mkdirs();

            if (target.exists()) {
                target.delete();
            }

            // renameTo can fail, for example across file systems, and a target that was already
            // deleted is not restored.
            result = source.renameTo(target);
        }

        return result;
    }

    /**
     * Here target is the full destination file, not a directory; its parent directories are
     * created as needed.
     */
    public static boolean moveFile(File source, File target) {
        boolean result = false;

        if (source != null && target != null && source.isFile() && source.exists()) {

            target.getParentFile().mkdirs();

            if (target.exists()) {
                target.delete();
            }

            result = source.renameTo(target);
        }
        return result;
    }

    public static boolean moveDirectoryContents(File source, File targetDirectory) {
        boolean result;
        // A source that does not exist passes this check; listFiles then returns null and the
        // method returns true without moving anything.
        if (source == null || targetDirectory == null || source.isFile() || targetDirectory.isFile()) {
            return false;
        }

        File[] files = source.listFiles();
        result = true;

        if (files != null) {
            for (File file : files) {
                File target = new File(targetDirectory.getAbsolutePath() + File.separator + file.getName());

                if (file.isDirectory()) {
                    // The recursion moves only contents, so the emptied source subdirectories stay
                    // in place.
                    result &= moveDirectoryContents(file, target);
                } else {
                    target.getParentFile().mkdirs();
                    if (target.exists()) {
                        target.delete();
                    }
                    result &= file.renameTo(target);
                }
            }
        }
        return result;
    }
}
