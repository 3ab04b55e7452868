/*
 * Builds the module's Retrofit client for one brand and event, and keeps the attendee session
 * (device id, attendee id, JWT and its expiry, QR code, tags) in a PTCacheProvider. Every HTTP
 * request passes the auth interceptor, which reads the token through getJwtToken, so a missing or
 * past expiry clears the stored session before the request goes out without authorisation.
 * saveRegInfo fills the session and logout empties it. getTags and isTokenExpired call
 * getAttendeeInfo, using the result of qrCode as the attendee token. With cacheRequests set,
 * responses are cached on disk and served from that cache while offline.
 */
package com.telrenia.module.ptcore.api

import android.content.Context
import android.net.ConnectivityManager
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.id.PTDeviceIdProvider
import com.telrenia.module.ptcore.api.qr.PTQrProvider
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.ptcore.logging.verbose
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

private const val ATTENDEE_ID = "attendeeId"
private const val TAGS = "tags"
private const val JWT_TOKEN = "jwtToken"
private const val JWT_EXPIRATION = "jwtExpiration"
private const val QR = "qr_"
private const val DEVICE_ID = "deviceId"
/**
 * Fourteen days in seconds (1,209,600): how stale a cached response may be when it is served
 * offline.
 */
private val CACHE_STALE = TimeUnit.DAYS.toSeconds(14L)
/**
 * Evaluates to 3 seconds, the max-age stamped on every network response by the cached client.
 */
private val CACHE_AGE = TimeUnit.SECONDS.toSeconds(3L)
/**
 * Evaluates to 30 seconds and is used for both the read and the connect timeout.
 */
private val CONNECT_TIMEOUT = TimeUnit.SECONDS.toSeconds(30L)

class PTApi internal constructor (
    internal val context: Context,
    val brandId: String,
    val mobileAppId: String,
    val platformEventId: String,
    endpoint: String,
    internal val qrProvider: PTQrProvider? = null,
    internal val idProvider: PTDeviceIdProvider,
    internal val cache: PTCacheProvider,
    cacheRequests: Boolean = true) : PTQrProvider
{

    // Shared with PTRepository subclasses through updTrigger().
    internal val updateTrigger = UpdateTrigger()

    internal val retrofit: Retrofit
    internal val mobileAppApi: MobileAppApi

    internal val os = "Android"

    init {
        val client = if (cacheRequests) getCachedClient() else getPlainClient()

        // Blocks the OkHttp thread on each request; a getJwtToken call that finds the token
        // expired also logs out before the request proceeds without an Authorization header.
        client.addInterceptor { chain ->
            val jwtToken = runBlocking { getJwtToken() }
            if (jwtToken != null) {
                val authorisedRequest = chain.request().newBuilder()
                    .addHeader("Authorization", "Bearer $jwtToken")
                    .build()

                chain.proceed(authorisedRequest)
            } else {
                val authorisedRequest = chain.request()
                chain.proceed(authorisedRequest)
            }
        }

        // Added after the auth interceptor, so the logged request already carries the
        // Authorization header.
        if (PTCore.core.isDebug) {
            val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
            client.addInterceptor(logging)
        }

        client.readTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)


        // Scalars is registered before Gson, so String and primitive bodies are converted by it,
        // while JsonObject bodies fall through to Gson.
        retrofit = Retrofit.Builder()
            .baseUrl(endpoint)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client.build())
            .build()

        mobileAppApi = retrofit.create(MobileAppApi::class.java)
    }

    private fun getCachedClient()  : OkHttpClient.Builder {
        val path = context.cacheDir
        // A 5 MiB disk cache in the app's cache directory.
        val cache = Cache(path, 5 * 1024 * 1024L)

        return OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor { chain ->
                    val response = chain.proceed(chain.request())
                    response.newBuilder()
                            .header("Cache-Control", "public, max-age=$CACHE_AGE")
                            .removeHeader("Pragma")
                            .build()
                }
                .addInterceptor { chain ->
                    var request: Request = chain.request()
                    // if no internet connection, then pass the last caches response
                    if (!isInternetAvailable()) {
                        // While offline, asks OkHttp for a cached copy only, accepting one up to
                        // CACHE_STALE old; with nothing cached, OkHttp answers 504 instead of
                        // using the network.
                        request = request.newBuilder()
                                .header("Cache-Control", "public, only-if-cached, max-stale=$CACHE_STALE")
                                .removeHeader("Pragma")
                                .build()
                    }
                    chain.proceed(request)
                }

    }

    private fun getPlainClient() : OkHttpClient.Builder {
        return OkHttpClient.Builder()
    }

    private fun isInternetAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        // No active network counts as offline.
        val info = connectivityManager.activeNetworkInfo ?: return false
        return info.isConnectedOrConnecting
    }

    suspend fun deviceId(): String {
        return withContext(Dispatchers.IO) {
            // The first call asks idProvider and caches its answer; later calls return the cached
            // value without asking again.
            if (cache.has(DEVICE_ID)) {
                 cache.getString(DEVICE_ID)
            } else {
                val id = idProvider.getDeviceId()
                cache.storeString(DEVICE_ID, id)
                // A null id from the provider is returned as an empty string.
                id.orEmpty()
            }
        }
    }

    suspend fun getAttendeeId() : String {
        return cache.getString(ATTENDEE_ID)
    }

    override suspend fun getQrCode(): String? {
        return withContext(Dispatchers.IO) {
            // QR codes are cached per event under qr_ plus platformEventId, the same key that
            // logout clears.
            val key = "$QR${platformEventId}"
            cache.getString(key)
        }
    }

    suspend fun getTags(forceUpdate: Boolean = false): List<String> {
        return withContext(Dispatchers.IO) {
            // Tags are cached as one /-joined string; splitting an empty value leaves no tags once
            // the empty pieces are filtered out.
            val cachedTags = cache.getString(TAGS)
                .split("/").filter { it.isNotEmpty() }
            // Cached tags are returned unless forceUpdate is set; an empty cache always triggers a
            // fetch.
            if (cachedTags.isNotEmpty() && !forceUpdate) return@withContext cachedTags

            val json = try {
                coroutineScope {
                    mobileAppApi.getAttendeeInfo(brandId, platformEventId, qrCode()).await().body()
                }
            } catch (e: Exception) {
                // A network failure returns an empty list rather than the cached tags.
                return@withContext emptyList<String>()
            }
            try {
                verbose(this, "Tags JSON: $json")

                // Each customAnswers entry is a comma-separated string, so ["vip,speaker",
                // "press"] flattens to [vip, speaker, press] and is stored as vip/speaker/press.
                val answers = json?.getAsJsonArray("customAnswers")
                    ?.map { it?.asString?.split(",") ?: emptyList()}
                    ?.flatten()

                if (answers != null) {
                    val tags = answers.joinToString(separator = "/")
                    cache.storeString(TAGS, tags)
                    answers
                } else {
                    // With no body or no customAnswers array, the result is empty and the cache is
                    // left untouched.
                    emptyList()
                }
            } catch (e: Exception) {
                // Any parse error, such as an entry that cannot be read as a string, also yields
                // an empty list.
                emptyList()
            }
        }
    }

    suspend fun isTokenExpired(): Boolean {
        return try {
            val res = mobileAppApi.getAttendeeInfo(brandId, platformEventId, qrCode()).await()
            // Only HTTP 401 counts as expired and clears the session; other status codes and
            // network errors report not expired.
            if (res.code() == 401) {
                logout()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    // Returns the stored token, or logs out and returns null once it is no longer valid.
    suspend fun getJwtToken() : String? {
        val expiration = cache.getLong("jwtExpiration")
        // A stored expiry of 0 or less means no expiry is known.
        val exDate : Date? = if (expiration > 0) Date(expiration) else null


        // After logout the expiration is 0, so exDate is null and null != true holds; the session
        // is cleared again and null is returned.
        if (exDate?.after(Date()) != true) {
            logout()
            return null
        }

        val jwt = cache.getString("jwtToken")

        return jwt
    }


    suspend fun qrCode() : String {
        // The external qrProvider is asked first; if it is absent or returns null, this falls back
        // to the cached QR of this event, and to an empty string when neither has one.
        return (qrProvider?.getQrCode() ?: getQrCode()).orEmpty()
    }

    // The device id is kept, and the zero expiry makes getJwtToken treat the token as expired.
    suspend fun logout() {
        cache.storeString(ATTENDEE_ID, "")
        cache.storeString("jwtToken", "")
        cache.storeLong("jwtExpiration", 0L)
        val key = "$QR${platformEventId}"
        cache.storeString(key, "")
        cache.storeString(TAGS, "")
    }

    suspend fun saveRegInfo(id: String?, token: String?, exp: Date?) {
        // The attendee id is overwritten even with null, while a null token or expiry leaves the
        // stored value in place.
        cache.storeString(ATTENDEE_ID, id)

        if (token != null) {
            cache.storeString("jwtToken", token)
        }
        if (exp != null) {
            cache.storeLong("jwtExpiration", exp.time)
        }
    }

}
