/*
 * Decides whether any Facebook-backed feature is enabled by running each FacebookFeature
 * constant's own isActive rule against managers reached through the stored context.
 */
package com.allevan.android.goevent.goframework.facebook

import android.content.Context
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.TextManager

class FacebookFeatureGate constructor(val context: Context) {

    enum class FacebookFeature constructor(val keyId: Int) {
        FAV_SHARING(106906) {
            override fun isActive(context: Context): Boolean {
                return FavoritesManager.getInstance(context).isShareFeatureEnabled
            }
        },
        MUSIC_RECOMMENDER(106907) {
            override fun isActive(context: Context): Boolean {
                // The music recommender never counts as active, so it cannot open the gate by
                // itself.
                return false
            }
        },
        WEB_SYNC(106909) {
            override fun isActive(context: Context): Boolean {
                // Web sync needs both the feature_fav_sync config flag and favorites that use
                // Facebook.
                return ConfigManager.getInstance(context)
                    .getBoolean("feature_fav_sync") && FavoritesManager
                    .getInstance(context).isUsingFacebook
            }
        };

        abstract fun isActive(context: Context): Boolean

        fun text(context: Context): String {
            return TextManager.getInstance(context).getText(keyId)
        }
    }

    fun hasActiveFeature(): Boolean {
        // Constants are checked in declaration order, and the loop stops at the first active one;
        // the method returns false when none is active.
        val centralFacebookFeature = FacebookFeature.values()
        for (feature in centralFacebookFeature) {
            if (feature.isActive(context)) {
                return true
            }
        }
        return false
    }
}
