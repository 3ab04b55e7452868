/*
 * Builds and runs blocking OkHttp requests against an ordering backend that relays the payment
 * provider's location, catalog, transaction and order endpoints. Every URL starts as a template
 * holding the &SERVER and &TOKEN placeholders, which resolveUrl fills in, choosing the server by
 * whether the build is local. The two request builders then add an Authorization header from
 * AuthTokens and a JSON Accept header. Each public fetch or post method creates its own
 * OkHttpClient and calls execute, which blocks, so callers need a background thread and must
 * handle the IOException. The raw Response is returned unparsed.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context

import com.google.gson.Gson
import com.allevan.android.goevent.goframework.util.AppBuildUtils
import com.allevan.android.goevent.goframework.util.AuthTokens
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocationsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifiersResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareResponse
import fm.golive.copenhellf6afdf3d.R

import java.io.IOException

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * The context and hmacOrderingKey are used only to compute the Authorization header and, in local
 * builds, to read the proxy URL resource.
 */
class SquareHttpClient(
    private val context: Context,
    private val hmacOrderingKey: String
) {
    /**
     * The GET builder resolves the template itself, so callers pass the unresolved template. If
     * AuthTokens returns null, the header is sent with an empty value.
     */
    private fun buildGetRequest(url: String, token: String): Request {
        // This local shadows the parameter, so the unresolved template is not used after this
        // line.
        val url = resolveUrl(token, url)
        val authorization = AuthTokens.getAuthorization(context, hmacOrderingKey) ?: ""
        return Request.Builder()
            .addHeader("Authorization", authorization)
            .addHeader("Accept", "application/json")
            .url(url)
            .build()
    }

    /**
     * Unlike the GET builder, this expects an already resolved URL, so callers must run resolveUrl
     * before calling it.
     */
    private fun buildPostRequest(url: String, body: String): Request {
        val JSON: MediaType? =
            "application/json; charset=utf-8".toMediaType()
        // The body string is encoded with the UTF-8 charset named in the media type.
        val requestBody: RequestBody = RequestBody.create(JSON, body)
        val authorization = AuthTokens.getAuthorization(context, hmacOrderingKey) ?: ""
        return Request.Builder()
            .addHeader("Authorization", authorization)
            .addHeader("Accept", "application/json")
            .url(url)
            .post(requestBody)
            .build()
    }

    // Fills the &TOKEN and &SERVER placeholders of a URL template.
    private fun resolveUrl(token: String, url: String) =
        url
            .replace("&TOKEN", token)
            .let {
                if (AppBuildUtils.isLocalBuild()) {
                    it.replace("https://&SERVER", context.getString(R.string.square_proxy_url))
                } else {
                    it.replace("&SERVER", "preprod-custom-backend.example")
                }
            }

    /**
     * Picks the endpoint from the runtime type of the previous page and appends that page's
     * cursor. loadAllPages uses this to request the next page. Types not listed fall to the empty
     * template.
     */
    @Throws(IOException::class)
    fun fetchPage(token: String, response: SquareResponse): Response {
        val urlTemplate = when (response) {
            is SquareLocationsResponse -> "https://&SERVER/api/ordering/festival-2022/square/&TOKEN/v2/locations&cursor=${response.cursor}"
            is SquareItemsResponse -> "https://&SERVER/api/ordering/festival-2022/square/&TOKEN/v2/catalog/list?types=ITEM&cursor=${response.cursor}"
            is SquareModifiersResponse -> "https://&SERVER/api/ordering/festival-2022/square/&TOKEN/v2/catalog/list?types=MODIFIER_LIST&cursor=${response.cursor}"
            else -> ""
        }
        val request = buildGetRequest(urlTemplate, token)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    @Throws(IOException::class)
    fun fetchImages(token: String): Response {
        val request =
            buildGetRequest("https://&SERVER/api/ordering/festival-2022/square/&TOKEN/v2/catalog/list?types=IMAGE", token)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    /**
     * Like the images, locations and modifiers fetches, this requests only the first page with no
     * cursor; paging is left to the provider.
     */
    @Throws(IOException::class)
    fun fetchItems(token: String): Response {
        val request =
            buildGetRequest("https://&SERVER/api/ordering/festival-2022/square/&TOKEN/v2/catalog/list?types=ITEM", token)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    @Throws(IOException::class)
    fun fetchLocations(token: String): Response {
        val request =
            buildGetRequest("https://&SERVER/api/ordering/festival-2022/square/&TOKEN/v2/locations", token)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    @Throws(IOException::class)
    fun fetchModifiers(token: String): Response {
        val request =
            buildGetRequest("https://&SERVER/api/ordering/festival-2022/square/&TOKEN/v2/catalog/list?types=MODIFIER_LIST", token)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    /**
     * Only builds a preview address from the tender id; no request is made.
     */
    fun getReceiptUrl(tenderId: String) =
        "https://squareup.com/receipt/preview/$tenderId"

    @Throws(IOException::class)
    fun postTransaction(token: String, vendorId: String, transactionBody: String): Response {
        // The locations template is resolved first, and then the vendor segment is appended. For
        // example, vendor V1 gives the resolved locations URL followed by /V1/transactions.
        val url = resolveUrl(token, "https://&SERVER/api/ordering/festival-2022/square/&TOKEN/v2/locations") +
                "/$vendorId/transactions"
        val request = buildPostRequest(url, transactionBody)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    @Throws(IOException::class)
    fun postOrder(
        squareOrder: SquareOrder,
        vendorId: Any,
        token: String
    ): Response {
        // vendorId is typed Any, so its toString value becomes the path segment.
        val url = resolveUrl(token, "https://&SERVER/api/ordering/festival-2022/square/&TOKEN/v2/locations") +
                "/$vendorId/orders"
        val orderAsJsonBody = Gson().toJson(squareOrder)
        val request = buildPostRequest(url, orderAsJsonBody)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }
}
