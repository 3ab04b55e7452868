/*
 * Decides whether ads may show for a feature and picks the heading text for an ad slot, both read
 * from TextManager by numeric key. isAdEnabled needs every gate to pass and treats any missing
 * text as false.
 */
package com.allevan.android.goevent.modules.ads.nativeads

import android.content.Context
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.ads.Ad
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper

object AdPlacementHelper {

    enum class AdFeature {
        Discover,
        Shows,
        Events,
        Artists,
        Venues
    }

    /**
     * Reads the global flag first. Because && short-circuits, MusicPartner and OneTrust consent
     * are only checked once that flag reads true, and all three must pass before the per-feature
     * flag is read.
     */
    fun isAdEnabled(context: Context, adFeature: AdFeature): Boolean {
        // Determine whether ads are enabled for the particular Feature
        val textManager = TextManager.getInstance(context)
        // String.toBoolean is true only for "true" in any case, so "TRUE" enables ads while "yes",
        // "1" or a missing text (null, then the elvis default) leave them off.
        val adsEnabled = textManager.getText(501400)?.toBoolean() ?: false
        return if (adsEnabled && MusicPartner.isEnabled() && OneTrustHelper.isConsentGiven(
                OneTrustHelper.Category.Targeting,
                context
            )
        ) {
            when (adFeature) {
                AdFeature.Discover -> textManager.getText(501401)?.toBoolean()
                AdFeature.Shows -> textManager.getText(501402)?.toBoolean()
                AdFeature.Events -> textManager.getText(501403)?.toBoolean()
                AdFeature.Artists -> textManager.getText(501404)?.toBoolean()
                AdFeature.Venues -> textManager.getText(501405)?.toBoolean()
            } ?: false
        } else {
            false
        }
    }

    /**
     * Discover and Undefined share one text. The when must cover every AdScreen value, so a new
     * one needs its own branch here.
     */
    fun getAdTitle(context: Context, adDisplayPlace: Ad.AdScreen): String {
        val textManager = TextManager.getInstance(context)
        return when (adDisplayPlace) {
            Ad.AdScreen.Discover -> textManager.getText(501510)
            Ad.AdScreen.Undefined -> textManager.getText(501510)
            Ad.AdScreen.Artists -> textManager.getText(501513)
            Ad.AdScreen.Events -> textManager.getText(501512)
            Ad.AdScreen.Schedule -> textManager.getText(501511)
            Ad.AdScreen.Venues -> textManager.getText(501514)
        }
    }

}
