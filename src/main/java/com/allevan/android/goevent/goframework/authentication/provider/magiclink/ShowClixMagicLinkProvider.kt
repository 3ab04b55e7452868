/*
 * Supplies the MagicLinkService used by the magic-link screens. The service is built in init from
 * a token that AuthTokens.tokenStore reads under a fixed key, falling back to an empty string when
 * the read returns null. Instances come only through the companion SingletonHolder, which wraps
 * the private constructor.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.content.Context
import com.allevan.android.goevent.goframework.showclix.api.MagicLinkService
import com.allevan.android.goevent.goframework.util.AuthTokens
import com.allevan.android.goevent.goframework.util.SingletonHolder

class ShowClixMagicLinkProvider private constructor(context: Context) : MagicLinkProvider {

    private val magicLinkService: MagicLinkService

    init {
        magicLinkService = MagicLinkService(
            AuthTokens.tokenStore.read(
                context,
                "Ty2MZKvF2WmvkBbsyJAKfHharuhpTAAw2zTQ7dxegreVkxFHkF5gkcmb7rcZFHdDZ3ZS8YHAtbE8amRbNMLJgM5M"
            ) ?: ""
        )
    }

    /**
     * Returns the service created in init; it is not rebuilt per call.
     */
    override val service: MagicLinkService
        get() = magicLinkService

    companion object : SingletonHolder<ShowClixMagicLinkProvider, Context>(::ShowClixMagicLinkProvider)
}
