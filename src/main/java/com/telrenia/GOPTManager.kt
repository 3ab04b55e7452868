/*
 * Builds and rebuilds the PTCore configuration from values held by TextManager. getOrCreate makes
 * one GOPTManager. Its init registers a local broadcast receiver for the project-changed action
 * and then runs initCore. Each later project-changed broadcast runs initCore again, so PTCore.init
 * is called again with the values TextManager holds at that moment. initCore gathers the ids,
 * endpoints, fan-cam overlays and deeplink mapping, builds the module factories and passes them
 * all to PTCore.init.
 */
package com.telrenia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.manager.FlushableManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import com.telrenia.module.eventpass.pass.PassFactory
import com.telrenia.module.eventpass.scanner.ScannerFragmentFactory
import com.telrenia.module.fancammodule.PTFanCamFragmentFactory
import com.telrenia.module.fancammodule.support.CustomHybridMediaLoader
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptbadges.PTBadgesFactory
import com.telrenia.module.ptcheckin.CheckInFragmentFactory
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.cache.SharedPrefsCacheFactory
import com.telrenia.module.ptcore.deeplinking.PTDeeplinkHandler
import com.telrenia.module.ptcore.deeplinking.PTDeeplinkMapping
import com.telrenia.module.ptcore.logging.ILogger
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptwebview.support.PTWebViewQrProvider
import com.telrenia.module.scantowin.ScanToWinFragmentFactory2
import com.telrenia.module.surveymodule.survey.SurveyConfigFactory
import fm.golive.copenhellf6afdf3d.R

/**
 * The private constructor means instances come only from getOrCreate, which keeps the created one
 * in the companion's instance field.
 */
class GOPTManager private constructor(context: Context) : FlushableManager {

    private var appContext: Context = context.applicationContext

    /**
     * Multiplied by 1000 in loadDeeplinkMapping: 813 * 1000 + 99 gives key 813099 for the code
     * list, and the code "12" reads key 813012.
     */
    private val keyBase = 813

    companion object {
        private var instance: GOPTManager? = null

        fun getInstance(): GOPTManager? = instance

        private fun setInstance(manager: GOPTManager) {
            instance = manager
        }

        /**
         * Creates the manager only on the first call; later calls return the stored instance and
         * ignore the context passed in.
         */
        fun getOrCreate(context: Context): GOPTManager {
            if (getInstance() == null) setInstance(GOPTManager(context))
            return getInstance()!!
        }
    }

    /**
     * Reruns the whole PTCore setup on every matching broadcast, so the configuration follows the
     * values of the current project.
     */
    private val projectChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            initCore()
        }
    }

    init {
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            projectChangedReceiver,
            IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED")
        )
        // This is the first setup run; after this, only the receiver triggers initCore.
        initCore()
    }

    /**
     * Maps each listed code to a PTDeeplinkMapping built from that code's text value, and leaves
     * out codes whose value is blank.
     */
    private fun loadDeeplinkMapping(): MutableMap<String, PTDeeplinkMapping> {
        val textManager = TextManager.from(appContext)
        val mappings = HashMap<String, PTDeeplinkMapping>()

        // If anything other than a bad code throws, the mappings gathered so far are returned,
        // possibly an empty map, and the exception does not propagate.
        runCatching {

            // Comma-separated short codes; each code is a text key offset by keyBase * 1000
            val srcKeys = textManager.getString(keyBase * 1000 + 99)

            srcKeys.split(',').forEach { srcKey ->

                try {
                    // toInt throws on a code that is not plain digits, such as " 5" after a comma
                    // and space; that code is logged and skipped, and the remaining codes are
                    // still read.
                    val value = textManager.getString(keyBase * 1000 + srcKey.toInt())

                    if (value.isNotBlank()) {
                        mappings[srcKey] = PTDeeplinkMapping(value)
                    }
                } catch (err: NumberFormatException) {
                    val className = javaClass.simpleName
                    err.message?.run {
                        Log.d(className, this)
                    }
                }

            }

        }

        return mappings
    }

    private fun initCore() {

        val cacheProviderFactory = SharedPrefsCacheFactory(appContext)
        val cacheProvider = cacheProviderFactory.getCacheProvider(MultiProjectManager.gomanagerTag)

        val textManager = TextManager.from(appContext)

        val appId = textManager.getString(813001)
        val brandId = textManager.getString(813002)
        // A null or blank name becomes "undefined".
        val appName: String = textManager.getString(813003).let { if (it.isNullOrBlank()) "undefined" else it }

        val passEndpoint = textManager.getString(813801)
        val checkInEndpoint = textManager.getString(813804)
        val scannerEndpoint = textManager.getString(813805)
        val surveyEndpoint = textManager.getString(813806)
        val fancamEndpoint = textManager.getString(813807)

        val NoOpLogger = object : ILogger {
            override fun verbose(tag: String, msg: String) {}
            override fun debug(tag: String, msg: String) {}
            override fun info(tag: String, msg: String) {}
            override fun warn(tag: String, msg: String, e: Throwable?) {}
            override fun error(tag: String, msg: String, e: Throwable?) {}
        }

        // Each comma-separated entry is trimmed and wrapped as a URL image overlay; if any
        // exception is thrown, the list is empty.
        val fanCamOverlaysList: List<PTOverlay> = try {
            val overlayList: String = TextManager.from(appContext).getString(813106)
            overlayList.split(',').map {
                PTOverlay(PTImage.FromUrl(it.trim()))
            }
        } catch (_: Exception) {
            listOf()
        }


        // These factories go to PTDeeplinkHandler together with the mapping; scannerEndpoint feeds
        // both the scanner factory and the scan-to-win factory.
        val list = listOf(
            PassFactory(passEndpoint.createTemplateFetcher()),
            ScannerFragmentFactory(scannerEndpoint.createTemplateFetcher()),
            PTBadgesFactory(),
            ScanToWinFragmentFactory2(scannerEndpoint?.createTemplateFetcher()),
            CheckInFragmentFactory(true, checkInEndpoint?.createTemplateFetcher()),
            SurveyConfigFactory(surveyEndpoint.createTemplateFetcher()),
            PTFanCamFragmentFactory(
                overlayProvider = PTOverlayProvider(fanCamOverlaysList),
                fetcher = fancamEndpoint?.createTemplateFetcher()
            ),
        )

        // Only the exact text "true" under key 800500 selects the staging base URL resource; any
        // other value selects the regular one.
        val baseUrl = if (textManager.getString(800500) == "true") {
            appContext.getString(R.string.pt_api_staging_base_url)
        } else {
            appContext.getString(R.string.pt_api_base_url)
        }

        // The cache provider tagged with MultiProjectManager.gomanagerTag goes to the QR provider,
        // while the factory that made it is also passed in directly.
        PTCore.init(
            appContext,
            brandId,
            appId,
            baseUrl,
            appName,
            PTWebViewQrProvider(cacheProvider),
            PTDeeplinkHandler(list, loadDeeplinkMapping()),
            NoOpLogger,
            CustomHybridMediaLoader(appContext),
            cacheProviderFactory,
            PTGODeviceIdProvider.from(appContext)
        )
    }

    /**
     * Does no work, so the receiver registration and the PTCore setup stay as they are.
     */
    override fun flush(context: Context) {

    }
}
