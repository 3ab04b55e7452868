/*
 * Turns feature ids, deep links and slash-separated parameter strings into screens
 * (PTBaseFragment) and preload tasks (PTPreload). A string id becomes a FeatureType through
 * findFeatureType, and a deep link path becomes the private PreloadType. The matching branch then
 * builds the object from positional params and from template text looked up by numeric keys
 * through GOTextManager. Each builder catches any Throwable inside its try, logs it and returns
 * null, so short or bad params give null instead of a crash. Construction also starts a background
 * coroutine that gives the QR provider a stored code when the provider has none.
 */
package com.telrenia

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import com.telrenia.module.eventpass.EventPassFragments
import com.telrenia.module.eventpass.support.EventPassTemplatePreload
import com.telrenia.module.fancammodule.PTFanCamPreload
import com.telrenia.module.fancammodule.createGalleryFragment
import com.telrenia.module.fancammodule.createOverlayListFragment
import com.telrenia.module.fancammodule.getFanCamCacheDir
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptbadges.PTBadgesPreload
import com.telrenia.module.ptbadges.badgeFragment
import com.telrenia.module.ptcheckin.PTCheckInPreload
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.warn
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.preload.PTPreload
import com.telrenia.module.ptwebview.PTWebViewFragment
import com.telrenia.module.ptwebview.newWebViewFragment
import com.telrenia.module.ptwebview.support.PTWebViewQrProvider
import com.telrenia.module.scantowin.ScanToWinPreload
import com.telrenia.module.surveymodule.createSurveyFragment
import com.telrenia.module.surveymodule.survey.support.SurveyPreload
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PTGOFactory(
    private val context: Context
) {

    /**
     * The companion extends SingletonHolder with the constructor reference, so callers get the
     * factory through the companion by passing a Context.
     */
    companion object : SingletonHolder<PTGOFactory, Context>(::PTGOFactory)

    /**
     * Read once at construction and handed to every fragment builder below.
     */
    private val hub = PTCore.hub()

    /**
     * The type strings are matched case-insensitively by findFeatureType, so "PTTHUZIBADGE"
     * resolves to BADGES as well.
     */
    enum class FeatureType(val type: String) {
        BADGES("ptthuzibadge"),
        EVENTPASS("ptthuzieventpass"),
        SCANNER("ptthuziscanner"),
        SURVEY("ptthuzisurvey"),
        WEBVIEW("ptthuziwebview"),
        SCAN("ptthuziscancode"),
        FANCAM("ptthuzifancam"),
        DEVICE_ID_WEBVIEW("deviceidwebview"),
    }

    init {
        // Runs asynchronously on GlobalScope, so calls made right after construction can run
        // before the stored QR code is handed to the provider.
        GlobalScope.launch {
            val qr = PTCore.core.qrProvider?.getQrCode()
            if (qr != null) return@launch
            // No QR code from the provider: fall back to the one stored in the encrypted preferences
            val prefs = EncryptedSharedPreferences("goevent", context)
            val genericKey = PreferenceKeys.qrCodeGenericKey()
            val qrCode = prefs.getString(genericKey, null)
            if (qrCode != null) {
                // Only a PTWebViewQrProvider takes the stored code; any other provider, or a null
                // one, leaves it unused.
                PTCore.core.qrProvider.let {
                    if (it is PTWebViewQrProvider) {
                        it.newQr(qrCode)
                    }
                }
            }
        }
    }

    /**
     * Builds the screen for a feature, reading arguments by position from params. A missing index
     * throws IndexOutOfBoundsException, which the catch turns into null.
     */
    fun createFragment(featureType: FeatureType?, params: List<String>): PTBaseFragment? {
        // These lookups run on every call, even for branches that ignore them, and they sit
        // outside the try, so their failures reach the caller.
        val badgeTemplate = GOTextManager.from(context).getString(PTGOFactory.CARD_TEMPLATE)
        val whatsOnTemplate =
            GOTextManager.from(context).getString(PTGOFactory.SURVEY_TEMPLATE)
        val photoTemplate = GOTextManager.from(context).getString(PTGOFactory.PHOTO_TEMPLATE)
        val applicationConfig = PTCore.core.deeplinkHandler()

        return try {
            when (featureType) {
                FeatureType.BADGES -> {
                    // params[0] is required; an optional second entry is template text, and
                    // without it no fetcher is passed.
                    hub.badgeFragment(params[0], params.getOrNull(1)?.createTemplateFetcher())
                }
                FeatureType.EVENTPASS -> {
                    // EVENTPASS and SCANNER use the same builder and differ only in the final
                    // flag: false here, true for SCANNER.
                    EventPassFragments.createEventPassFragment(hub, badgeTemplate.createTemplateFetcher(), false)
                }
                FeatureType.SCANNER -> {
                    EventPassFragments.createEventPassFragment(hub, badgeTemplate.createTemplateFetcher(), true)
                }
                FeatureType.SURVEY -> {
                    // Needs at least two params; with one, params[1] throws and the result is
                    // null.
                    createSurveyFragment(
                        hub,
                        params[0],
                        params[1],
                        whatsOnTemplate.createTemplateFetcher()
                    )
                }
                FeatureType.WEBVIEW -> {
                    // The first param is passed with an empty array and the current
                    // MultiProjectManager tag.
                    hub.newWebViewFragment(
                        params[0],
                        arrayOf(),
                        MultiProjectManager.gomanagerTag
                    )
                }
                FeatureType.SCAN -> {
                    // The first param is parsed as a URI and routed through the deep link handler;
                    // a null parse result fails requireNotNull and ends as null.
                    applicationConfig.getFragmentOrNull(
                        requireNotNull(params[0].parseUri())
                    )
                }
                FeatureType.FANCAM -> {
                    val cacheDir = getFanCamCacheDir(context)
                    val overlays = loadOverlays()
                    val overlayProvider = PTOverlayProvider(overlays)
                    val template = photoTemplate.createTemplateFetcher()
                    // A first param of exactly "overlays" opens the overlay list; no params or any
                    // other value opens the gallery.
                    if (params.isNotEmpty() && params[0] == "overlays") {
                        createOverlayListFragment(hub, cacheDir, template, overlayProvider)
                    } else {
                        createGalleryFragment(
                            hub = hub,
                            mode = null,
                            dir = cacheDir,
                            fetcher = template,
                            provider = overlayProvider
                        )
                    }
                }
                FeatureType.DEVICE_ID_WEBVIEW -> {
                    createWebviewFragment(params)
                }
                // No feature type matched, so the call logs the params and returns null without
                // building anything.
                null -> {
                    error("Invalid path $featureType/params $params")
                    null
                }
            }
        } catch (t: Throwable) {
            error(t, "Failed to create PTFragment")
            null
        }
    }

    /**
     * Reads a comma-separated list of overlay image URLs and wraps each trimmed entry as a URL
     * image. Any exception is swallowed, and the list keeps whatever was added before the failure.
     */
    fun loadOverlays(): List<PTOverlay> {
        val overlays = mutableListOf<PTOverlay>().apply {
            try {
                val overlaysString = GOTextManager.from(context).getString(OVERLAYS_KEY)
                overlaysString.split(',').forEach { add(PTOverlay(PTImage.FromUrl(url = it.trim()))) }
            } catch (_: Throwable) {
            }
        }
        return overlays
    }

    /**
     * Digit-only segments are resolved to text first, then DerivationResolver picks the
     * destination from the feature name and the options.
     */
    fun createDerivation(feature: String, rawParams: String?): DeepLinkRouter.LinkDestination {
        val options = parseParams(rawParams)

        return DerivationResolver.resolve(feature, options)
    }

    fun createPreloadFromDeeplink(deeplink: Uri): PTPreload? {
        val params = deeplink.pathSegments
        // Joins every path segment after the first with no separator, including the last one. For
        // example, segments [m, scan, to, win] give "", "scan", "scanto", "scantowin".
        val moduleType = deeplink.pathSegments.foldIndexed("") { index, s, e ->
            if (index == 0) {
                ""
            } else {
                s + e
            }
        }
        val badgeTemplate = GOTextManager.from(context).getString(PTGOFactory.CARD_TEMPLATE)
        val checkinTemplate =
            GOTextManager.from(context).getString(PTGOFactory.CHECKIN_TEMPLATE)
        val scan2winTemplate = GOTextManager.from(context).getString(PTGOFactory.S2W_TEMPLATE)
        val whatsOnTemplate = GOTextManager.from(context).getString(PTGOFactory.SURVEY_TEMPLATE)
        val photoTemplate = GOTextManager.from(context).getString(PTGOFactory.PHOTO_TEMPLATE)
        return try {
            // The joined string must equal a PreloadType string, ignoring case. Otherwise the
            // thrown IllegalArgumentException is caught below and the result is null.
            val preloadType = PreloadType.values().firstOrNull {
                it.type.equals(moduleType, ignoreCase = true)
            } ?: throw IllegalArgumentException("Module type not recognized: $moduleType")
            // The last path segment is read as the configuration id, whatever the module type.
            val configId = params.last()
            when (preloadType) {
                PreloadType.BADGES -> PTBadgesPreload(configId)
                PreloadType.EVENTPASS -> EventPassTemplatePreload(badgeTemplate.createTemplateFetcher())
                PreloadType.SCANNER -> EventPassTemplatePreload(badgeTemplate.createTemplateFetcher())
                PreloadType.S2W -> ScanToWinPreload(scan2winTemplate.createTemplateFetcher())
                PreloadType.CHECKIN -> PTCheckInPreload(
                    configId,
                    checkinTemplate.createTemplateFetcher()
                )
                PreloadType.SURVEY -> {
                    // The deep link must carry a platformModuleId query parameter; without it
                    // requireQueryParam throws and the result is null.
                    SurveyPreload(
                        configId,
                        requireQueryParam(PLATFORM_MODULE_ID, deeplink),
                        whatsOnTemplate.createTemplateFetcher()
                    )
                }

                // FANCAM builds the same preload here as in createPreload, from all configured
                // overlays and the photo template.
                PreloadType.FANCAM -> {
                    val overlays = loadOverlays()
                    val overlayProvider = PTOverlayProvider(overlays)
                    val template = photoTemplate.createTemplateFetcher()
                    PTFanCamPreload(overlayProvider, template)
                }
            }
        } catch (t: Throwable) {
            error(t, "Failed to create PTPreload from deeplink: $deeplink")
            null
        }
    }

    /**
     * Uri.parse does not validate, so malformed strings reach the type matching and usually end as
     * null there.
     */
    fun createPreloadFromUrl(deeplink: String): PTPreload? {
        return createPreloadFromDeeplink(Uri.parse(deeplink))
    }

    /**
     * Follows the same params layout as createFragment, so the same feature id and params produce
     * the preload that matches its screen.
     */
    fun createPreload(featureType: FeatureType?, params: List<String>): PTPreload? {
        val badgeTemplate = GOTextManager.from(context).getString(PTGOFactory.CARD_TEMPLATE)
        val whatsOnTemplate =
            GOTextManager.from(context).getString(PTGOFactory.SURVEY_TEMPLATE)
        val photoTemplate = GOTextManager.from(context).getString(PTGOFactory.PHOTO_TEMPLATE)
        return try {
            when (featureType) {
                FeatureType.BADGES -> {
                    PTBadgesPreload(params[0], params.getOrNull(1)?.createTemplateFetcher())
                }
                FeatureType.EVENTPASS -> {
                    EventPassTemplatePreload(badgeTemplate.createTemplateFetcher())
                }
                FeatureType.SCANNER -> {
                    EventPassTemplatePreload(badgeTemplate.createTemplateFetcher())
                }
                FeatureType.SURVEY -> {
                    SurveyPreload(params[0], params[1], whatsOnTemplate.createTemplateFetcher())
                }
                // Web views, including DEVICE_ID_WEBVIEW below, have no preload, so null here is a
                // normal result and not an error.
                FeatureType.WEBVIEW -> {
                    null
                }
                FeatureType.SCAN -> {
                    // Recurses into the deep link path, so the first param must be a full link
                    // whose path names a PreloadType.
                    createPreloadFromUrl(params[0])
                }
                FeatureType.FANCAM -> {
                    val overlays = loadOverlays()
                    val overlayProvider = PTOverlayProvider(overlays)
                    val template = photoTemplate.createTemplateFetcher()
                    PTFanCamPreload(overlayProvider, template)
                }
                FeatureType.DEVICE_ID_WEBVIEW -> {
                    null
                }
                null -> {
                    error("Invalid path $featureType/params $params")
                    null
                }
            }
        } catch (t: Throwable) {
            error(t, "Failed to create PTPreload")
            null
        }
    }

    /**
     * For example, id "ptthuzisurvey" with rawParams "a/b" builds a SurveyPreload from "a" and
     * "b".
     */
    fun createPreloadFromIds(id: String?, rawParams: String?): PTPreload? {
        return createPreload(findFeatureType(id), parseParams(rawParams))
    }

    fun findFeatureType(moduleId: String?): FeatureType? {
        // A null moduleId never equals a type string, so it yields null.
        return FeatureType.values().firstOrNull {
            it.type.equals(moduleId, ignoreCase = true)
        }
    }

    fun isKnownType(type: String): Boolean {
        return findFeatureType(type) != null
    }

    private fun createWebviewFragment(params: List<String>): PTWebViewFragment? {
        // The first param picks the kind, ignoring case; an unknown value returns null before any
        // web view is created.
        return when (WebviewType.values().firstOrNull { it.type.equals(params[0], true) } ?: return null) {
            WebviewType.REGISTRATION_WEBVIEW -> hub.createWebView(WebViewKind.REGISTRATION)
            WebviewType.RESERVATION_WEBVIEW -> hub.createWebView(WebViewKind.RESERVATION)
            WebviewType.MICROSITE_WEBVIEW -> hub.createWebView(WebViewKind.MICROSITE)
            WebviewType.PHOTOS_WEBVIEW -> hub.createWebView(WebViewKind.PHOTOS)
            WebviewType.BADGES_WEBVIEW -> hub.createWebView(WebViewKind.BADGES)
            // Only the redirection kind reads a second param, which is passed on with the kind;
            // without it the index throws and createFragment returns null.
            WebviewType.REDIRECTION_WEBVIEW -> hub.createWebView(WebViewKind.REDIRECTION, params[1])
        }
    }

    /**
     * Splits on '/', keeps plain segments in order and swaps digit-only ones for text. For
     * example, "survey/42" becomes ["survey", text for key 42]; null input gives an empty list.
     */
    private fun parseParams(rawParams: String?): ArrayList<String> {
        val params = rawParams?.split('/') ?: emptyList()
        val result = ArrayList<String>(params.size)
        for (p in params) {
            // Numeric segments are text keys resolved through the text manager
            if (TextUtils.isDigitsOnly(p)) {
                // A digit string too long for Int, such as "99999999999", fails toInt; the segment
                // is logged and dropped, so later params shift down one position.
                try {
                    result.add(GOTextManager.from(context).getString(p.toInt()))
                } catch (e: NumberFormatException) {
                    warn("PTGOFragment", "Invalid param: $p")
                }
                continue
            }
            result.add(p)
        }
        return result
    }

    /**
     * Throws instead of returning null so that the caller's catch logs the link and returns null.
     */
    private fun requireQueryParam(queryParam: String, uri: Uri): String {
        return uri.getQueryParameter(queryParam) ?: throw IllegalArgumentException(
            "Required $queryParam deeplink param not found in deeplink: $uri"
        )
    }

    /**
     * Strings are compared with the joined deep link path, so a value containing '/' can only
     * match a path that yields that same string when joined.
     */
    private enum class PreloadType(val type: String) {
        BADGES("badges"),
        EVENTPASS("eventpass/badge"),
        SCANNER("eventpass/scanner"),
        S2W("scantowin"),
        CHECKIN("checkin"),
        SURVEY("survey"),
        /**
         * Uses the same string as FeatureType.FANCAM, so both lookups accept this id.
         */
        FANCAM("ptthuzifancam"),
    }

    /**
     * Matched case-insensitively against the first param of a DEVICE_ID_WEBVIEW request.
     */
    private enum class WebviewType(val type: String) {
        REGISTRATION_WEBVIEW("registration"),
        RESERVATION_WEBVIEW("reserve"),
        MICROSITE_WEBVIEW("microsite"),
        PHOTOS_WEBVIEW("photos"),
        BADGES_WEBVIEW("badges"),
        REDIRECTION_WEBVIEW("redirection"),
    }
}

/**
 * Numeric text keys for the template strings, declared as companion extensions so they read
 * PTGOFactory.CARD_TEMPLATE and stay private to this file.
 */
private val PTGOFactory.Companion.CARD_TEMPLATE get() = 813801
private val PTGOFactory.Companion.SURVEY_TEMPLATE get() = 813806
private val PTGOFactory.Companion.S2W_TEMPLATE get() = 813805
private val PTGOFactory.Companion.PHOTO_TEMPLATE get() = 813807
private val PTGOFactory.Companion.CHECKIN_TEMPLATE get() = 813804
/**
 * Query parameter name that a survey deep link must carry.
 */
private const val PLATFORM_MODULE_ID = "platformModuleId"
private const val OVERLAYS_KEY = 813106
