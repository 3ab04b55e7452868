/*
 * Holds the app's banner and interstitial ads, parsed from the "ad_config" remote config string,
 * and picks one at random by weight. One shared instance is built on the first request. Its init
 * parses the config into two lists, and flush runs that parse again. getBannerForPlace keeps only
 * the banners whose flag for the given screen is on, then makes the weighted pick;
 * getInterstitialAd picks from all interstitials.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.modules.ads.Ad
import java.util.ArrayList
import java.util.Random

class AdManager private constructor(context: Context): FlushableManager {
    private val banners: ArrayList<Ad> = arrayListOf()
    private val interstitials: ArrayList<Ad> = arrayListOf()
    private lateinit var context: Context
    private val random = Random()

    /**
     * The list properties above are initialized before this block runs, because Kotlin runs
     * property initializers and init blocks in declaration order. Moving this block above them
     * would make loadAds touch lists that are still null.
     */
    init {
        loadAds(context)
    }

    companion object {
        private var instance: AdManager? = null

        /**
         * Only the first caller's context is used; contexts passed on later calls are ignored.
         */
        fun getInstance(context: Context): AdManager {
            if (instance == null) {
                instance = AdManager(context)
            }
            return instance as AdManager
        }
    }

    /**
     * Ads without a drawable or with weight 0 are dropped. A single survivor is returned without
     * drawing, and none gives null. Otherwise a number in 0 until total picks the ad whose range
     * covers it: weights 3 and 1 give a total of 4, so draws 0 to 2 pick the first ad and 3 picks
     * the second.
     */
    private fun pickWeightedAd(ads: ArrayList<Ad>): Ad? {
        val eligible = arrayListOf<Ad>()
        var total = 0
        var current = 0
        ads.forEach {
            if ((it.getImageDrawable(context) != null) && (it.weight != 0)) {
                eligible.add(it)
                total += it.weight
            }
        }
        if (eligible.count() == 1) {
            return eligible[0]
        } else if (eligible.count() > 1) {
            val randomIndex = random.nextInt(total)
            eligible.forEach {
                if (randomIndex in current until current + it.weight) {
                    return it
                } else {
                    current += it.weight
                }
            }
        }
        return null
    }

    private fun loadAds(context: Context) {
        // The application context is kept, so the shared instance does not hold on to an activity.
        this.context = context.applicationContext
        banners.clear()
        interstitials.clear()
        ConfigManager.getInstance(this.context).getString("ad_config")?.let {
            // Entries whose type is neither banner nor interstitial are dropped. When the config
            // key is missing, both lists stay empty after the clears above.
            GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create().fromJson<ArrayList<Ad>?>(it, AdListType().type)?.forEach { ad ->
                if (ad.adType.getValue() == Ad.AdType.Banner.value) {
                    banners.add(ad)
                } else if (ad.adType.getValue() == Ad.AdType.Interstitial.value) {
                    interstitials.add(ad)
                }
            }
        }
    }


    fun getBannerForPlace(place: Ad.AdScreen): Ad? {
        val eligibleAds = arrayListOf<Ad>()
        banners.forEach { ad ->
            when (place) {
                Ad.AdScreen.Discover -> if (ad.enabledOnDiscoverScreen == true) { eligibleAds.add(ad) }
                Ad.AdScreen.Events -> if (ad.enabledOnEventList == true) { eligibleAds.add(ad) }
                Ad.AdScreen.Venues -> if (ad.enabledOnVenueList == true) { eligibleAds.add(ad) }
                Ad.AdScreen.Artists -> if (ad.enabledOnArtistList == true) { eligibleAds.add(ad) }
                Ad.AdScreen.Schedule -> if (ad.enabledOnShowList == true) { eligibleAds.add(ad) }
                else -> { }
            }
        }
        return pickWeightedAd(eligibleAds)
    }

     fun getInterstitialAd(): Ad? {
       return pickWeightedAd(interstitials)
    }

    override fun flush(context: Context) {
        loadAds(context)
    }

    /**
     * Subclassing TypeToken keeps the generic type ArrayList<Ad> available at runtime for Gson,
     * despite erasure.
     */
    private class AdListType: TypeToken<ArrayList<Ad>>()
}
