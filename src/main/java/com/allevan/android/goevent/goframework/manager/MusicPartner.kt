/*
 * Names the music partners and answers feature questions based on the current partner. The current
 * partner is always looked up under "livenation", so every helper answers for Livenation. isLne,
 * isEnabled and isQuantcastEnabled are true, and the Deezer and Spotify checks are false. The
 * default onboarding config and the sponsor recommender are the ones chosen.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import com.allevan.android.goevent.modules.base.onboarding.config.OnboardingConfig
import com.allevan.android.goevent.modules.base.onboarding.config.SecondaryOnboardingConfig
import com.allevan.android.goevent.modules.recommender.partner.DeezerPartner
import com.allevan.android.goevent.modules.recommender.partner.PartnerView
import com.allevan.android.goevent.modules.recommender.partner.SponsorPartner

enum class MusicPartner(val partnerName: String) {
    Direct("direct"),
    Spotify("spotify"),
    Deezer("deezer"),
    Livenation("livenation");

    companion object {
        /**
         * The keys are the partnerName strings, so the lookup below matches on "livenation", not
         * on the enum constant's name.
         */
        private val map = MusicPartner.values().associateBy(MusicPartner::partnerName)
        private fun getCurrentPartner(): MusicPartner {
            return map["livenation"] ?: MusicPartner.Direct
        }

        @JvmStatic
        fun isDeezer(): Boolean = getCurrentPartner() == MusicPartner.Deezer

        @JvmStatic
        fun isSpotify(): Boolean = getCurrentPartner() == MusicPartner.Spotify

        @JvmStatic
        fun isLne(): Boolean = getCurrentPartner() == MusicPartner.Livenation

        @JvmStatic
        fun isEnabled(): Boolean = getCurrentPartner() != MusicPartner.Direct

        /** Quantcast measures the audience of the Live Nation partner's apps. */
        @JvmStatic
        fun isQuantcastEnabled(): Boolean = isLne()

        @JvmStatic
        fun getOnboardingConfig(): OnboardingConfig = when (getCurrentPartner()) {
            MusicPartner.Spotify -> SecondaryOnboardingConfig()
            else -> OnboardingConfig()
        }

        @JvmStatic
        fun recommenderConfiguration(context: Context): PartnerView = when (getCurrentPartner()) {
            MusicPartner.Deezer -> DeezerPartner(context)
            else -> SponsorPartner(context)
        }
    }
}
