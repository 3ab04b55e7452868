/*
 * Chooses the ticket data source and can queue a sync for it. The provider type is fixed to
 * Showclix, so getProvider has one branch.
 */
package com.allevan.android.goevent.goframework.ticketing

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.provider.TicketDataSource
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider

object TicketProviders {
    enum class ProviderType {
        Showclix
    }

    private val providerType: ProviderType = ProviderType.Showclix

    fun getProvider(context: Context): TicketDataSource {
        return when (providerType) {
            ProviderType.Showclix -> ShowclixTicketProvider.from(context)
        }
    }

    fun scheduleRefresh(context: Context) {
        if (FavoritesManager.getInstance(context).isShowclixConnected()) {
            // as? gives null for any other provider type, and refreshProvider then does nothing.
            val provider = getProvider(context) as? ShowclixTicketProvider
            // Posting to the main looper runs the sync later on the main thread, even when this is
            // called from that thread.
            Handler(Looper.getMainLooper()).post {
                refreshProvider(provider)
            }
        }
    }

    private fun refreshProvider(provider: ShowclixTicketProvider?) {
        provider?.syncTickets()
    }
}
