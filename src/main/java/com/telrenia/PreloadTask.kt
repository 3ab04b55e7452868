/*
 * This ImageUpdateTask preloads content for a fixed list of features and for every mapped
 * deeplink. doWork asks the factory for a PTPreload per entry and runs each one in turn. When the
 * loop finishes, it records a completion flag in encrypted preferences. needsUpdate combines the
 * base check with that flag, so the task keeps asking to run until a run has recorded completion.
 * doDownload does no work, so all preloading happens in doWork.
 */
package com.telrenia

import android.annotation.SuppressLint
import android.content.Context
import com.allevan.android.goevent.goframework.ota.ImageUpdateTask
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptcore.logging.warn
import com.telrenia.module.ptcore.preload.PTPreload
import kotlinx.coroutines.runBlocking

class PreloadTask(
        private val appContext: Context,
        checkUrl: String,
        fetchUrl: String,
        key: String
) : ImageUpdateTask(appContext, checkUrl, fetchUrl, key) {
    /**
     * Entries are comma-separated, and an entry may carry ids after its first "/".
     */
    private fun featureNames(): List<String> {
        return "discover,shows/R:100001,maps,ptthuziwebview/810000,ptthuziscanner,playlist,network,artists,shows/R:100002,venues/R:100003,tickets,infos".split(",")
    }

    private fun createFactory(): PTGOFactory {
        return PTGOFactory.from(appContext)
    }

    private fun openPreferences(): EncryptedSharedPreferences {
        return EncryptedSharedPreferences("goevent", appContext)
    }

    @SuppressLint("ApplySharedPref")
    override fun doWork(): Result {
        val features = featureNames()
        val deeplinks = PTCore.core.deeplinkHandler().mappingsLinksList()

        val preloads = mutableListOf<PTPreload>()
        features.forEach { feature ->
            // A feature entry may carry ids after the first "/"
            val parts = feature.split("/", limit=2)
            // For example, "shows/R:100001" gives type "shows" with ids "R:100001", while "maps"
            // gives type "maps" with null ids. limit=2 keeps any later "/" inside ids.
            val (type, ids) = if (parts.size > 1) Pair(parts[0], parts[1]) else Pair(feature, null)
            // Unknown types, and known types for which the factory returns null, are skipped
            // without logging.
            if (createFactory().isKnownType(type)) {
                val preload = createFactory().createPreloadFromIds(type, ids) ?: return@forEach
                verbose("Preloading feature $feature")
                preloads.add(preload)
            }
        }

        // Deeplink preloads are queued after all feature preloads.
        deeplinks.forEach { deeplink ->
            val preload = createFactory().createPreloadFromUrl(deeplink) ?: return@forEach
            verbose("Preloading deeplink $deeplink")
            preloads.add(preload)
        }

        return try {
            verbose("Running ${preloads.size} preload tasks")
            preloads.forEach { preload ->
                try {
                    // runBlocking holds the worker thread, so preloads run one at a time in list
                    // order.
                    runBlocking {
                        preload.run()
                    }
                } catch (t: Throwable) {
                    // One failing preload is logged and the loop continues with the next.
                    warn(t, "Preload failure")
                }
            }
            // The flag is written after the loop even if some preloads logged failures.
            openPreferences().putBoolean("PT_PRELOAD_SUCCESSFUL", true)
            verbose("Preload complete")
            Result.DONE
        } catch (t: Throwable) {
            warn(t, "Error while running preload")
            Result.ERROR
        }
    }

    @SuppressLint("ApplySharedPref")
    override fun needsUpdate(): Boolean {
        val base = super.needsUpdate()
        if (base) {
            // When the base check wants an update, the old flag is cleared so the next doWork must
            // finish again to restore it.
            openPreferences().edit().remove("PT_PRELOAD_SUCCESSFUL").commit()
        }
        // With base false, a present flag gives false and a missing flag gives true.
        return base || !openPreferences().contains("PT_PRELOAD_SUCCESSFUL")
    }

    override fun doDownload(): Result {
        return Result.DONE
    }

    override fun getName(): String {
        return "GOPTPreloadTask"
    }

    override fun getRequiredVersion(): Int {
        return 2
    }
}
