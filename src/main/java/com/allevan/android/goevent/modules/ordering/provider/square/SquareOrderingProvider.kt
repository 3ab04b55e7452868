/*
 * Turns the HTTP client's raw responses into model objects using Gson. For items, locations and
 * modifiers, it parses the first page, and then loadAllPages follows each page's cursor through
 * SquareHttpClient.fetchPage until a page has no cursor or a request fails. The combined elements
 * are wrapped in a fresh response whose cursor is null. Transactions and orders are serialized to
 * JSON, posted, and their replies parsed. Public methods return null on an unsuccessful status,
 * while IOExceptions from the client propagate to the caller.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context

import com.google.gson.Gson
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareImagesResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocation
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocationsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifiersResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareReceptionOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransaction
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransactionResponse

import java.io.IOException

class SquareOrderingProvider(
    private val context: Context,
    private val hmacOrderingKey: String
) {
    /**
     * Created lazily, so constructing the provider builds no client. The one instance is then
     * shared by every method.
     */
    private val clientLazy: Lazy<SquareHttpClient> =
        lazy { SquareHttpClient(context = context, hmacOrderingKey = hmacOrderingKey) }
    private val client: SquareHttpClient get() = clientLazy.value

    // Follows the cursor of each page and appends the elements of every further page.
    @Throws(IOException::class)
    private fun <T : SquareResponse> loadAllPages(token: String, initialPageResponse: T): List<Any>? {
        // Starts from a mutable copy of the first page's elements; it is null when that page has
        // no element list.
        val result = initialPageResponse.elements?.toMutableList()
        var response = initialPageResponse
        // Each non-null cursor costs one more request. For example, if the first page has cursor
        // c1, the second has c2 and the third has none, two extra calls are made and the elements
        // of all three pages are combined.
        while (response.cursor != null) {
            val newItemsPage = client.fetchPage(token, response)
            if(newItemsPage.isSuccessful) {
                val responseBody = newItemsPage.body?.string()
                val newResponse =
                    Gson().fromJson(responseBody, response.javaClass)

                newResponse.elements?.forEach {
                    result?.add(it)
                }
                response = newResponse
            } else {
                // A failed page only stops the loop. The elements gathered so far are still
                // returned and no error is raised.
                break
            }
        }
        return result
    }

    /**
     * Images are not paged here, so only the first page is returned.
     */
    fun fetchImages(token: String): SquareImagesResponse? {
        val imagesResponse = client.fetchImages(token)
        return if (imagesResponse.isSuccessful) {
            val responseBody = imagesResponse.body?.string()
            Gson().fromJson(responseBody, SquareImagesResponse::class.java)
        } else {
            null
        }
    }

    fun fetchItems(token: String): SquareItemsResponse? {
        val itemsResponse = client.fetchItems(token)
        return if (itemsResponse.isSuccessful) {
            val responseBody = itemsResponse.body?.string()
            val first = Gson().fromJson(responseBody, SquareItemsResponse::class.java)
            val items = loadAllPages(token, first)
            // The cursor is set to null so callers receive one complete list, and a null element
            // list becomes empty through orEmpty.
            return SquareItemsResponse((items as ArrayList<SquareItem>?)?.toList().orEmpty(), null)
        } else {
            null
        }
    }

    fun fetchLocations(token: String): SquareLocationsResponse? {
        val locationsResponse = client.fetchLocations(token)
        return if (locationsResponse.isSuccessful) {
            val responseBody = locationsResponse.body?.string()
            val firstPage = Gson().fromJson(responseBody, SquareLocationsResponse::class.java)
            val locations = loadAllPages(token, firstPage)
            // Same rebuilding as for items: all pages are merged, and a null element list becomes
            // empty.
            return SquareLocationsResponse((locations as ArrayList<SquareLocation>?)?.toList().orEmpty(), null)
        } else {
            null
        }
    }

    fun fetchModifiers(token: String): SquareModifiersResponse? {
        val response = client.fetchModifiers(token)
        if (response.isSuccessful) {
            val responseBody = response.body?.string()
            val first = Gson().fromJson(responseBody, SquareModifiersResponse::class.java)
            val items = loadAllPages(token, first)
            // Same merging as for items, returned through an explicit if/else instead of an
            // expression.
            return SquareModifiersResponse((items as ArrayList<SquareModifier>?)?.toList().orEmpty(), null)
        } else {
            return null
        }
    }

    /**
     * Delegates to the client, which only builds the address.
     */
    fun getReceiptUrl(tenderId: String) =
        client.getReceiptUrl(tenderId)

    /**
     * The transaction is serialized here, and the vendor id selects the location path the client
     * posts to.
     */
    fun createTransaction(token: String, vendorId: String, squareTransaction: SquareTransaction): SquareTransactionResponse? {
        val squareTransactionAsJson = Gson().toJson(squareTransaction)
        val squareResponse = client.postTransaction(token, vendorId, squareTransactionAsJson)
        return if(squareResponse.isSuccessful) {
            val responseAsJson = squareResponse.body?.string()
            // A successful reply with no body yields null, so callers cannot tell it apart from a
            // failed status.
            val squareTransactionResponse = responseAsJson?.let {
                val response = Gson().fromJson(responseAsJson, SquareTransactionResponse::class.java)
                response
            }
            return squareTransactionResponse
        } else {
            null
        }
    }

    fun createOrder(
        squareOrder: SquareOrder,
        order: Order,
        token: String
    ): SquareReceptionOrder? {
        // The vendor id of the app-side Order decides which location the order is posted under.
        val orderResponse = client.postOrder(squareOrder, order.vendorId, token)
        return if(orderResponse.isSuccessful) {
            val responseAsJson = orderResponse.body?.string()
            // A missing body yields null here, as it does for transactions.
            val squareReceptionOrder = responseAsJson?.let {
                val squareReceptionOrder =
                    Gson().fromJson(responseAsJson, SquareReceptionOrder::class.java)
                squareReceptionOrder
            }
            return squareReceptionOrder
        } else {
            null
        }
    }
}
