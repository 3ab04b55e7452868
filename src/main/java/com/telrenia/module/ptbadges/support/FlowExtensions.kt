package com.telrenia.module.ptbadges.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn

/** Collects the flow with its upstream running in [context]. */
suspend fun <T> Flow<T>.collectOn(context: CoroutineContext, action: suspend (T) -> Unit) {
    flowOn(context).collect { action(it) }
}
