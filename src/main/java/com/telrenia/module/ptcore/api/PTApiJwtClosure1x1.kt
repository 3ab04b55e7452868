/*
 * Suspend function of a CoroutineScope that yields the api's current JWT through getJwtToken.
 */
package com.telrenia.module.ptcore.api

import kotlinx.coroutines.CoroutineScope

internal class PTApiJwtClosure1x1(private val api: PTApi) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = api.getJwtToken()
}
