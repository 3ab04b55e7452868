package com.telrenia.module.ptcore.api

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter

class UpdateTrigger {

    /**
     * Buffer of one. A subscriber sees only values sent after it subscribed.
     */
    private val updateChannel: BroadcastChannel<String> = BroadcastChannel(1)

    // Each caller gets its own subscription, filtered to the requested event
    fun onUpdate(event: String): Flow<String> = updateChannel.openSubscription().consumeAsFlow().filter { it == event }
}
