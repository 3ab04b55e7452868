/*
 * Maps one advertisement record from JSON through Gson, including its state and type enums and its
 * per-screen enable flags. The enums read the wire strings "0", "1" and "2" through their
 * SerializedName values, and each fromValue turns an int back into a constant. getImageDrawable
 * builds a cache key from the ad's type, id, image suffix and the current language, keeps it, and
 * loads a bundled drawable by that key.
 */
package com.allevan.android.goevent.modules.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.util.Date;
import java.util.Locale;

public class Ad implements PreferenceKeys.IdProvider {

    public enum AdState {
        @SerializedName("0")
        Inactive(0),
        @SerializedName("1")
        Active(1),
        @SerializedName("2")
        Scheduled(2);

        private int mValue;
        AdState(int value) {
            this.mValue = value;
        }

        /**
         * Reverse lookup from the numeric value; any int other than 0, 1 or 2 gives null, so
         * callers must handle a missing state.
         */
        public static AdState fromValue(int value) {
            switch (value) {
                case 0:
                    return Inactive;
                case 1:
                    return Active;
                case 2:
                    return Scheduled;
                default:
                    return null;
            }
        }

        public int getValue() {
            return this.mValue;
        }
    }

    public enum AdType {
        @SerializedName("1")
        Banner(1),
        @SerializedName("2")
        Interstitial(2);

        private int mValue;
        AdType(int value) {
            this.mValue = value;
        }

        /**
         * Only 1 and 2 are known types; 0 or any other int gives null rather than a default.
         */
        public static AdType fromValue(int value) {
            switch (value) {
                case 1:
                    return Banner;
                case 2:
                    return Interstitial;
                default:
                    return null;
            }
        }

        public int getValue() {
            return this.mValue;
        }
    }

    public enum AdScreen {
        Undefined,
        Schedule,
        Artists,
        Venues,
        Events,
        Discover
    }

    public static int cacheVersion = 2;
    /**
     * Filled in as type value, ad id, image suffix and language code, in that order.
     */
    private static String cacheKeyFormat = "ad_%d_%d_%s_%s";

    // API fields
    @SerializedName("id")
    private int adId;

    @SerializedName("ad_type")
    private AdType adType;

    @SerializedName("state")
    private AdState state;

    @SerializedName("start_datetime")
    private Date startDate;

    @SerializedName("end_datetime")
    private Date endDate;

    @SerializedName("link")
    private String link;

    @SerializedName("weight")
    private int weight;

    @SerializedName("image_suffix")
    private String imageSuffix;

    /**
     * The boxed Boolean flags stay null when the JSON leaves the key out, so null is a third case
     * alongside true and false.
     */
    @SerializedName("enabled_on_discover_screen")
    public Boolean enabledOnDiscoverScreen;

    @SerializedName("enabled_on_event_list")
    public Boolean enabledOnEventList;

    @SerializedName("enabled_on_artist_list")
    public Boolean enabledOnArtistList;

    @SerializedName("enabled_on_venue_list")
    public Boolean enabledOnVenueList;

    @SerializedName("enabled_on_show_list")
    public Boolean enabledOnShowList;

    /**
     * Gson skips transient fields, so this memoized key is never read from or written to JSON.
     */
    private transient String cachedImageKey;

    public AdType getAdType() {
        return adType;
    }

    public int getAdId() {
        return adId;
    }

    public Drawable getImageDrawable(Context context) {
        // The key is built only on the first call that has a suffix, so it keeps the language of
        // that call even if the app language changes later; with a null suffix it stays null. For
        // example, a Banner ad 42 with suffix "top" under language "en" gives "ad_1_42_top_en".
        if (imageSuffix != null && cachedImageKey == null) {
            // Locale.US keeps the digits in ASCII whatever the device locale is, so the same ad
            // always maps to the same key.
            cachedImageKey = String.format(
                    Locale.US,
                    cacheKeyFormat,
                    adType.getValue(),
                    adId,
                    imageSuffix,
                    GOLocaleManager.Companion.getInstance(context).getLanguageCode()
            );
        }

        return GoImageManager.obtain(context).loadBundledDrawable(cachedImageKey, false);
    }

    public String getLink() {
        return link;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public int getId() {
        return 8;
    }
}
