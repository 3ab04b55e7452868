/*
 * Records which vendors the user consents to. The chosen set is posted as a consent record on an
 * IO coroutine and also stored as enum names in encrypted preferences under "active_vendors". The
 * companion's SingletonHolder shares one instance, so the URL, token and HTTP client are built
 * once, from the first context given. Reads use only the stored set, and until a set has been
 * stored every vendor counts as active.
 */
package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.SingletonHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit

class ConsentProvider(context: Context) {
    companion object : SingletonHolder<ConsentProvider, Context>(::ConsentProvider)

    /**
     * The endpoint and the token are each looked up through TextManager once, when the singleton
     * is built.
     */
    private val apiUrl = "${TextManager.getInstance(context).getText(501732)}/api/v1"
    private val token = TextManager.getInstance(context).getText(501609)
    private val gson = Gson()
    private val settings = EncryptedSharedPreferences("goevent", context)
    private val httpClient =
        OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS).build()

    private fun buildPayload(active: Collection<EvidonVendor>): String {
        fun createConsentJson(vendors: Iterable<EvidonVendor>) =
            JsonArray().apply { vendors.forEach { add(it.id) } }.toString()

        // Every vendor that was not given consent counts as refused
        val refused = enumValues<EvidonVendor>().asList() - active
        val consent = JsonObject().apply {
            addProperty("submissionDate", System.currentTimeMillis())
            // consentGiven and consentRefused hold each id array serialized as a string, not as a
            // nested JSON array. With active = {SEGMENT}, consentGiven is that one-element array's
            // text and CRASHLYTICS lands in consentRefused.
            addProperty("consentGiven", createConsentJson(active))
            addProperty("consentRefused", createConsentJson(refused))
        }
        return gson.toJson(JsonObject().apply {
            addProperty("r", "consentRecord")
            add("d", consent)
        })
    }

    /**
     * Runs the blocking execute on Dispatchers.IO as a child of the caller's scope. A network
     * exception fails the child and so the caller's scope, while an HTTP error status does not
     * throw.
     */
    private fun postVendorsAsync(active: Collection<EvidonVendor>, scope: CoroutineScope) = scope.launch(Dispatchers.IO) {
        Request.Builder().url(apiUrl)
            .post(RequestBody.create("application/json".toMediaType(), buildPayload(active)))
            .header("token", token).header("referer", "android")
            .header("User-Agent", "okhttp").build().let { httpClient.newCall(it).execute() }
            .isSuccessful
    }

    fun submitAllVendors(scope: CoroutineScope) =
        updateVendors(enumValues<EvidonVendor>().asList(), scope)

    fun submitSegmentVendors(scope: CoroutineScope) =
        updateVendors(listOf(EvidonVendor.SEGMENT), scope)

    /**
     * Maps stored names back with valueOf, which throws for a name with no matching constant. It
     * returns a mutable set because the adapter edits it in place.
     */
    fun getActiveVendors() =
        settings.getStringSet("active_vendors", null)?.map(EvidonVendor::valueOf)?.toMutableSet()
            ?: HashSet()

    fun getAllVendors() = enumValues<EvidonVendor>().asList()

    fun hasActiveVendors() = settings.contains("active_vendors")

    /**
     * An empty stored set still counts as a choice, and then every vendor is inactive.
     */
    fun isVendorActive(vendor: EvidonVendor) =
        !hasActiveVendors() || getActiveVendors().contains(vendor)

    /**
     * The preference is written right after the request is launched, without waiting for it to
     * finish.
     */
    fun updateVendors(active: Collection<EvidonVendor>, scope: CoroutineScope) {
        postVendorsAsync(active, scope)
        settings.putStringSet(
            "active_vendors",
            active.map { it.name }.toMutableSet(),
        )
    }
}
