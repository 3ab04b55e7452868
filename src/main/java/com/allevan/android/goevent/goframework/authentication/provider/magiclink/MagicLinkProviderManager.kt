/*
 * Chooses the magic-link provider from a fixed private setting; Showclix is the only value, so
 * getProvider always returns ShowClixMagicLinkProvider.from(context).
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.content.Context

object MagicLinkProviderManager {
    private val magicLinkProviderConfig = Providers.Showclix

    fun getProvider(context: Context): MagicLinkProvider = when (magicLinkProviderConfig) {
        Providers.Showclix -> ShowClixMagicLinkProvider.from(context)
    }

    enum class Providers{
        Showclix
    }

}
