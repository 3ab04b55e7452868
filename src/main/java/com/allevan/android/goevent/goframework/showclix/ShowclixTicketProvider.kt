/*
 * Supplies the user's tickets for this ticketing service as a TicketDataSource obtained through
 * the companion object. loadTickets fetches tickets from the remote endpoint when the network is
 * available and caches the mapped result in encrypted preferences; otherwise it reads that cache.
 * In both cases the result arrives through a callback run on a Dispatchers.IO worker inside a
 * shared Job. syncTickets builds on loadTickets and a stored registry of event names, and
 * dispatches UpdateTicketTypes to the store when names appear that the registry lacks. refresh
 * clears only the ticket cache.
 */
package com.allevan.android.goevent.goframework.showclix

import android.content.Context
import com.google.gson.Gson
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.goframework.authentication.provider.ShowclixAuthenticationProvider
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.provider.TicketDataSource
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.showclix.api.ShowclixMapper
import com.allevan.android.goevent.goframework.showclix.api.ShowclixTicketResponse
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowclixTicketsEndpoint
import com.allevan.android.goevent.goframework.ticketing.Ticket
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.modules.store.StoreManager
import com.allevan.android.goevent.modules.store.UpdateTicketTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import java.io.IOException

/**
 * The constructor is private; the companion passes its reference to SingletonHolder, which is how
 * other code obtains an instance.
 */
class ShowclixTicketProvider private constructor(private val context: Context) : TicketDataSource {

    /**
     * Parent of every coroutine launched here. In this class it is assigned only once, so all
     * scopes from createScope share it.
     */
    private var job: Job = Job()
    private val userManager = FavoritesManager.getInstance(context)

    /**
     * A new scope is built for each call, always on Dispatchers.IO and always with the shared job,
     * so callbacks never run on the caller's own dispatcher.
     */
    private fun createScope() = CoroutineScope(job + Dispatchers.IO)

    /**
     * Reads the cached ticket JSON. A missing key, a null string or a null parse result each
     * produce an empty list rather than an error.
     */
    private fun getLocalTickets(completion: (List<Ticket>) -> Unit) {
        createScope().launch {
            val tickets = arrayListOf<Ticket>()
            val encryptedSharedPreferences = EncryptedSharedPreferences("goevent", context)

            if (encryptedSharedPreferences.contains("showlix_tickets")) {
                encryptedSharedPreferences.getString("showlix_tickets", null)?.let {
                    // The TypeToken subclass gives Gson the element type Ticket, which a plain
                    // List class would lose to type erasure.
                    val type = TicketListType().type
                    val savedTickets: List<Ticket>? = Gson().fromJson(it, type)
                    savedTickets?.let { localTickets -> tickets.addAll(localTickets) }
                }
            }
            completion(tickets)
        }
    }

    /**
     * The request is built before launching, so it carries the userId and token held at the moment
     * of the call.
     */
    private fun getShowclixApiTickets(completion: (List<Ticket>) -> Unit) {
        val request = ShowclixTicketsEndpoint(userId = userManager.userId, token = userManager.token)
            .buildGetRequest()

        createScope().launch {
            // On an IOException the caller gets an empty list and the cache is not touched, so the
            // previous tickets stay stored for offline use.
            val response = try {
                OkHttpClient().newCall(request).execute()
            } catch (e: IOException) {
                completion(emptyList())
                return@launch
            }
            if (response.isSuccessful) {
                val responseBody = try {
                    response.body?.string()
                } catch (e: IOException) {
                    completion(emptyList())
                    return@launch
                }
                val showClixResponse = Gson().fromJson(responseBody, ShowclixTicketResponse::class.java)
                val mappedTickets = ShowclixMapper().mapShowclixTicketResponseToTicket(showClixResponse)
                saveLocalTickets(mappedTickets) // Save the newly calculated tickets before returning
                completion(mappedTickets)
            } else {
                val manager = FavoritesManager.getInstance(context)
                // A 401 logs the user out only when the active provider is this service's, so a
                // session with another provider is left alone. Every unsuccessful response still
                // yields an empty list and leaves the cache unchanged.
                if (response.code == 401 && manager.providerType == ShowclixAuthenticationProvider.getType()) {
                    manager.logout()
                }

                completion(emptyList())
            }
        }
    }

    /**
     * Reads the set of event names already sent to the store. If the key is missing or the stored
     * value parses to null, the result is an empty set.
     */
    private fun getTicketRegistry(completion: (Set<String>) -> Unit) {
        createScope().launch {
            var savedTickets = setOf<String>()
            val encryptedSharedPreferences = EncryptedSharedPreferences("goevent", context)

            if (encryptedSharedPreferences.contains("showlix_tickets_registry")) {
                encryptedSharedPreferences.getString("showlix_tickets_registry", null)?.let {
                    val type = TicketRegistryType().type
                    val fromRegistry: Set<String>? = Gson().fromJson(it, type)
                    fromRegistry?.let { localTickets -> savedTickets = localTickets }
                }
            }

            completion(savedTickets)
        }
    }

    /**
     * Overwrites the whole cache; an empty list is stored as "[]".
     */
    private fun saveLocalTickets(tickets: List<Ticket>) {
        val json = Gson().toJson(tickets)
        val encryptedSharedPreferences = EncryptedSharedPreferences("goevent", context)
        encryptedSharedPreferences.putString("showlix_tickets", json)
    }

    /**
     * Replaces the whole registry, so any name missing from the latest load is dropped from it.
     */
    private fun saveRegistry(context: Context, tickets: Set<String>) {
        val json = Gson().toJson(tickets)
        val encryptedSharedPreferences = EncryptedSharedPreferences("goevent", context)
        encryptedSharedPreferences.putString("showlix_tickets_registry", json)
    }

    /**
     * Only the ticket cache is removed. The registry stays, so syncTickets will not dispatch names
     * that are already recorded.
     */
    override fun refresh() {
        val encryptedSharedPreferences = EncryptedSharedPreferences("goevent", context)
        encryptedSharedPreferences.edit().remove("showlix_tickets").apply()
    }

    /**
     * The source is chosen once per call. With a network present but a failed request, the caller
     * gets an empty list, not the cached tickets.
     */
    override fun loadTickets(completion: (tickets: List<Ticket>) -> Unit) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            getShowclixApiTickets { tickets -> completion(tickets) }
        } else {
            getLocalTickets { completion(it) }
        }
    }

    /**
     * Example: event names A and B with a registry of {A} fail containsAll, so
     * UpdateTicketTypes({A, B}) is dispatched and {A, B} is saved. With a registry of {A, B, C}
     * nothing happens. An empty load skips the registry entirely.
     */
    fun syncTickets() {
        loadTickets { availableTickets ->
            if (availableTickets.isNotEmpty()) {
                getTicketRegistry { registeredTicketList ->
                    val availableProductIdList = availableTickets.map { it.eventName }.toSet()
                    if (!registeredTicketList.containsAll(availableProductIdList)) {
                        // Notify the store of the new ticket types and persist them as registered
                        StoreManager.from(context).store.dispatch(UpdateTicketTypes(availableProductIdList))
                        saveRegistry(context, availableProductIdList)
                    }
                }
            }
        }
    }

    companion object : SingletonHolder<ShowclixTicketProvider, Context>(::ShowclixTicketProvider)
}
