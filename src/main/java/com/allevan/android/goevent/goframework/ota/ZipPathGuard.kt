package com.allevan.android.goevent.goframework.ota

import android.content.Context
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker
import java.io.File
import java.io.IOException

object ZipPathGuard {

    /**
     * Verifies if an entry resolves within a target directory.
     *
     * This method performs a path traversal security check by computing the canonical path
     * for the entry and ensuring it remains within the boundaries of the directory.
     *
     * @param dir The base directory where files must reside.
     * @param entryName The name of the entry to be unzipped.
     * @return true if the entry is outside the target directory.
     */
    @Throws(IOException::class)
    fun isPathTraversal(context: Context, dir: File, entryName: String): Boolean {
        return try {
            val entryFile = File(dir, entryName)
            val canonicalEntry = entryFile.canonicalPath
            val canonicalBase = dir.canonicalPath

            if (canonicalEntry != canonicalBase && !canonicalEntry.startsWith(canonicalBase + File.separator)) {
                throw SecurityException("Spotted path traversal characters while unzipping file.")
            }
            false
        } catch (e: SecurityException) {
            GOCrashTracker.from(context.applicationContext).logException(e)
            true
        }
    }
}
