package com.telrenia.module.ptcore

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.LruCache
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.id.AndroidDeviceIdProvider
import com.telrenia.module.ptcore.api.id.PTDeviceIdProvider
import com.telrenia.module.ptcore.api.qr.PTQrProvider
import com.telrenia.module.ptcore.cache.PTCacheFactory
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.ptcore.cache.SharedPrefsCacheFactory
import com.telrenia.module.ptcore.deeplinking.PTDeeplinkHandler
import com.telrenia.module.ptcore.logging.ILogger
import com.telrenia.module.ptcore.logging.PatronLogger
import com.telrenia.module.ptcore.logging.info
import com.telrenia.module.ptcore.media.HybridMediaLoader
import com.telrenia.module.ptcore.media.PTMediaLoader
import com.telrenia.module.ptcore.models.PTUser
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * The main access point for obtaining configured API instances alongside access to shared app services (such as media loading
 * or logging services).
 *
 * Use one of the [init] method overloads to initialize the core instance in your host app (e.g. in [Application.onCreate]).
 * After initializing the core, you can easily access different services inside your app components via static getters.
 */
class PTCore private constructor(
    val context: Context,
    val brandId: String,
    val mobileAppId: String,
    val endpoint: String,
    val eventId: String?,
    val qrProvider: PTQrProvider?,
    private val deeplinkHandler: PTDeeplinkHandler,
    internal val logger: ILogger,
    val mediaLoader: PTMediaLoader,
    val cacheFactory: PTCacheFactory,
    val idProvider: PTDeviceIdProvider,
    internal val isDebug: Boolean
) {
    companion object {

        /**
         * Only the application context is stored here, never an Activity context.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: PTCore? = null

        /**
         * Calling hub() before init throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var hub: PTHub

        val core: PTCore
            /**
             * Renamed for Java because the property's default getter would clash with the
             * getCore() function declared below.
             */
            @JvmName("requireCore") get() = getCore()

        fun getCore(): PTCore {
            // Every static accessor depends on this, so init must run before any module code
            // touches PTCore.
            return instance ?: throw UnsupportedOperationException("PTCore.init must be called in Application.onCreate() method!")
        }

        fun hub(): PTHub {
            return hub
        }

        /**
         * Initialize PTCore with the given overrides.
         *
         * @param ctx Example: Application context
         * @param brandId Brand ID
         * @param endpoint Base URL of the API
         * @param eventId (optional) ID of an active event, if only 1 module is present.
         * @param mobileAppId (optional) Mobile app ID for OAuth login in hosting apps
         * @param qrProvider (optional) If specified, will be used to provide QR codes for getCurrentUser() and other methods.
         * @param ptDeeplinkHandler (optional) Used for handling custom deeplinks.
         * @param logger (optional) If implemented, will be used for logging debug/error messages from inside the modules.
         * @param mediaLoader (optional) If implemented, will be used to download SVG files for avatars/other modules.
         * @param idProvider (optional) If implemented, will be used to get device id for the API.
         * @param isDebug (optional) Debug mode flag
         */
        @JvmOverloads
        fun init(
            ctx: Context,
            brandId: String = ctx.getString(R.string.pt_brand_id),
            mobileAppId: String = "",
            endpoint: String = ctx.getString(R.string.pt_endpoint),
            eventId: String = ctx.getString(R.string.pt_event_id),
            qrProvider: PTQrProvider? = null,
            ptDeeplinkHandler: PTDeeplinkHandler = PTDeeplinkHandler(emptyList()),
            logger: ILogger = PatronLogger(),
            mediaLoader: PTMediaLoader = HybridMediaLoader(ctx),
            cacheFactory: PTCacheFactory = SharedPrefsCacheFactory(ctx.applicationContext),
            idProvider: PTDeviceIdProvider = AndroidDeviceIdProvider(ctx),
            isDebug: Boolean = false
        ) {
            hub = PTHub(ctx.applicationContext)

            // An empty eventId becomes null, so getApiForEvent() without an argument throws and
            // getCurrentUser() returns null unless a qrProvider is set.
            instance = PTCore(
                ctx.applicationContext,
                brandId,
                mobileAppId,
                endpoint,
                if (TextUtils.isEmpty(eventId)) null else eventId,
                qrProvider,
                ptDeeplinkHandler,
                logger,
                mediaLoader,
                cacheFactory,
                idProvider,
                isDebug
            )
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so cache and api must stay
     * above the init block that uses them.
     */
    val cache: PTCacheProvider = cacheFactory.getDefaultCacheProvider()

    /**
     * Holds at most 10 events; an evicted event gets a fresh PTApi on its next lookup.
     */
    private val apiCache = LruCache<String, PTApi>(10)
    /**
     * Only subscribers open at the time of a send receive it, and nothing is replayed to later
     * subscriptions. A send with no subscribers is dropped.
     */
    private val api: BroadcastChannel<PTApi> = BroadcastChannel(1)

    init {
        // check for active event
        GlobalScope.launch {
            // Restores the last active event after a restart. This runs after the constructor
            // returns, so subscribers opened later miss this send.
            if (cache.has("evt")) {
                api.send(getApiForEvent(cache.getString("evt")))
            } else {
                info("No active event, services standby")
            }
        }
    }

    fun deeplinkHandler(): PTDeeplinkHandler {
        return deeplinkHandler
    }

    /**
     * Returns a subscription that receives a new [PTApi] instance whenever a new active event is set.
     */
    fun getApi(): ReceiveChannel<PTApi> {
        return api.openSubscription()
    }

    /**
     * Get the [PTApi] instance specifically configured for the given event.
     * This is useful in multi-event apps, where there are two or more modules running simultaneously in
     * the same host app (each targeting a different event).
     *
     * @param evId (optional) Event id to use when fetching
     * @throws IllegalArgumentException if eventId is not provided, either via Core initialization or via config
     */
    fun getApiForEvent(evId: String = eventId
            ?: throw IllegalArgumentException("eventID must be provided either globally via PTCore.init() or through individual module config!")): PTApi {
        var cachedApi = apiCache[evId]

        if (cachedApi == null) {
            cachedApi = PTApi(context, brandId, mobileAppId, evId, endpoint, qrProvider, idProvider, cache)

            apiCache.put(evId, cachedApi)
        }

        return cachedApi
    }

    /**
     * Returns the current user identified by the stored QR code, or null if no QR code is known
     * or the user's token is missing or expired.
     */
    suspend fun getCurrentUser(): PTUser? {
        // A qrProvider takes precedence over the single-event QR lookup.
        val qrCode = if (qrProvider != null) {
            // QR activated user
            qrProvider.getQrCode()
        } else {
            // Singular event app
            when (eventId) {
                null -> null
                else -> getApiForEvent().getQrCode()
            }
        }

        // user has not yet scanned QR
        if (qrCode.isNullOrEmpty())
            return null

        // Uses the global eventId even when a qrProvider supplied the code, so this throws
        // IllegalArgumentException if eventId is null.
        val eventApi = getApiForEvent()

        // user not authenticated
        if (eventApi.getJwtToken() == null) {
            return null
        }

        val tokenExpired = eventApi.isTokenExpired()
        if (tokenExpired) {
            return null
        }

        return PTUser(qrCode)
    }

    fun mediaLoader(): PTMediaLoader {
        return mediaLoader
    }

    /**
     * Clears all values stored in the default cache.
     */
    suspend fun resetCacheAsync() {
        // Clears the stored active event as well, so the next start restores none. PTApi instances
        // already cached in memory stay.
        cache.reset()
    }

    /**
     * Sets a new active event ID which is used by PTCore.getApi() to return a suitable api instance based on the
     * provided event id.
     */
    fun setActiveEventId(eventId: String) {
        // Runs asynchronously: the stored event and the notification are not yet updated when this
        // returns.
        GlobalScope.launch {
            val currentEventId = cache.getString("evt")

            // already active event
            if (eventId == currentEventId) {
                info("Assigned event is already active")
                return@launch
            }

            // set and cache new event id
            cache.storeString("evt", eventId)

            // notify modules
            api.send(getApiForEvent(eventId))
        }
    }
}
