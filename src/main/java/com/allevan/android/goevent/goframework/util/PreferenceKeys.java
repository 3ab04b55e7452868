/*
 * Holds fixed strings in two groups. The first is a lookup between small integer type codes and
 * their singular or plural names. The second is a long set of no-argument methods returning key
 * strings. Every key is either a prefix joined at call time to
 * MultiProjectManager.getGomanagerTag(), or a fixed literal; some literals carry a project suffix
 * and some are bare. The get-prefixed methods near the end are aliases that only forward to the
 * key methods. Everything is static, and the two type tables are filled once by the static
 * initializer when the class loads.
 */
package com.allevan.android.goevent.goframework.util;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;

@SuppressWarnings("unused")
public class PreferenceKeys {
    
    /**
     * The code-to-name tables are written only by the static initializer below; no method in this
     * class adds or removes entries afterwards.
     */
    private static SparseArray<String> singularTypeNames;
    private static SparseArray<String> pluralTypeNames;
    static {
    	// SparseArray keeps its keys sorted ascending, so keyAt and valueAt in singularTypeId walk
    	// the codes 0, 1, 2, 3, 4, 6, 7, 8 in that order.
    	singularTypeNames = new SparseArray<String>();
    	singularTypeNames.put(0, "event");
    	singularTypeNames.put(1, "show");
    	singularTypeNames.put(2, "artist");
    	singularTypeNames.put(3, "performance");
    	singularTypeNames.put(4, "venue");
    	// Codes 4 and 6 share the name venue, and code 5 has no entry at all, so looking up code 5
    	// in either table yields null.
    	singularTypeNames.put(6, "venue");
    	singularTypeNames.put(7, "html");
    	singularTypeNames.put(8, "allevanAd");
    	
    	pluralTypeNames = new SparseArray<String>();
    	pluralTypeNames.put(0, "events");
    	pluralTypeNames.put(1, "shows");
    	pluralTypeNames.put(2, "artists");
    	pluralTypeNames.put(3, "performances");
    	pluralTypeNames.put(4, "venues");
    	pluralTypeNames.put(6, "venues");
    	// The plural for code 8 is ads, which is not the singular name plus s, so one table cannot
    	// be derived from the other.
    	pluralTypeNames.put(7, "htmls");
    	pluralTypeNames.put(8, "ads");
    	
    }
    
	
    /**
     * @return journey_shows_removed_
     */
    @NonNull
    public static String journeyShowsRemovedKey() {
        // Tag-suffixed keys are rebuilt on every call, so the result follows whatever tag
        // MultiProjectManager reports at that moment. For example, with tag abc this returns
        // journey_shows_removed_abc.
        return "journey_shows_removed_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return language_
     */
    public static String languageKey() {
        return "language_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * Reverse lookup by linear scan in which the first match wins. singularTypeId("venue") returns
     * 4, never 6, because 4 is visited first. An unknown or null name matches nothing and falls
     * through to 0, which is also the code for event, so a miss cannot be told apart from an
     * event. There is no reverse lookup for plural names.
     */
    public static int singularTypeId(String type) {
    	int size = singularTypeNames.size();
    	for (int i=0; i < size; i++)
    		if (singularTypeNames.valueAt(i).equals(type))
    			return singularTypeNames.keyAt(i);
    	return 0;
    }

    /**
     * @return map_personal_markers_
     */
    public static String mapPersonalMarkersKey() {
        return "map_personal_markers_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return music_recommender_has_been_used_
     */
    public static String musicRecommenderUsedKey() {
        return "music_recommender_has_been_used_" + MultiProjectManager.getGomanagerTag();
    }

    public static String singularTypeName(int type) {
    	// SparseArray.get returns null for a missing key, so unmapped codes such as 5 or negative
    	// numbers give null rather than throwing.
    	return singularTypeNames.get(type);
    }
	
    /**
     * @return new_basic_metrics_
     */
    public static String newBasicMetricsKey() {
        return "new_basic_metrics_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return new_push_metrics_
     */
    public static String newPushMetricsKey() {
        return "new_push_metrics_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return alert_time_before_
     */
    public static String alertTimeBeforeKey() {
        return "alert_time_before_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return audio_quiz_best_score_
     */
    public static String audioQuizBestScoreKey() {
        return "audio_quiz_best_score_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return ordering_current_basket_
     */
    public static String orderingCurrentBasketKey() {
        return "ordering_current_basket_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return ordering_history_
     */
    public static String orderingHistoryKey() {
        return "ordering_history_" + MultiProjectManager.getGomanagerTag();
    }

    public static String pluralTypeName(int type) {
    	// Uses the same codes as the singular table; an unmapped code returns null.
    	return pluralTypeNames.get(type);
    }
    	
    /**
     * @return push_target_
     */
    public static String pushTargetKey() {
        return "push_target_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return qr_code_generic_
     */
    public static String qrCodeGenericKey() {
        return "qr_code_generic_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return rating_
     */
    public static String ratingKey() {
        return "rating_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return root_state_
     */
    public static String rootStateKey() {
        return "root_state_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return deezerVipLoungeFormCompleted_
     */
    public static String deezerVipLoungeFormCompletedKey() {
        return "deezerVipLoungeFormCompleted_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return favorites_
     */
    public static String favoritesKey() {
        return "favorites_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return friends_favorites_prefs_key_
     */
    public static String friendsFavoritesKey() {
        return "friends_favorites_prefs_key_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return journey_events_
     */
    public static String journeyEventsKey() {
        return "journey_events_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return journey_is_enabled_
     */
    public static String journeyIsEnabledKey() {
        return "journey_is_enabled_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return journey_is_running_
     */
    @NonNull
    public static String journeyIsRunningKey() {
        return "journey_is_running_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * @return journey_shows_
     */
    @NonNull
    public static String journeyShowsKey() {
        return "journey_shows_" + MultiProjectManager.getGomanagerTag();
    }

    /**
     * From here on, keys ending in the project suffix are plain literals. Unlike the tag-suffixed
     * keys above, they do not change when MultiProjectManager reports a different tag.
     */
    @NonNull
    public static String tokenBagKey() {
        return "token_bag_copenhell-2022";
    }

    @NonNull
    public static String locationPermissionIsSetKey() {
        return "location_permission_is_set_copenhell-2022";
    }

    @NonNull
    public static String weezeventAccessTokenKey() {
        return "weezeventAccessToken_copenhell-2022";
    }

    /**
     * @return location_never_ask_again
     */
    @NonNull
    public static String locationNeverAskAgainKey() {
        // This is a bare literal with no project part, so the same string comes back whatever
        // project is active.
        return "location_never_ask_again";
    }

    @NonNull
    public static String weezeventSessionIdKey() {
        return "weezeventSessionId_copenhell-2022";
    }

    @NonNull
    public static String locationPermissionKey() {
        // locationPermissionKey and locationPermissionIsSetKey are separate strings. The same
        // split holds for the notification, photo and bluetooth pairs below, so each of the two
        // values lives under its own key.
        return "location_permission_copenhell-2022";
    }

    @NonNull
    public static String mapSearchResultIdKey() {
        return "map_search_result_id_copenhell-2022";
    }

    @NonNull
    public static String mapSearchResultTypeKey() {
        return "map_search_result_type_copenhell-2022";
    }

    @NonNull
    public static String gcmKey() {
        return "gcm_copenhell-2022";
    }

    /**
     * @return registering_backoff
     */
    @NonNull
    public static String registeringBackoffKey() {
        // The registering and unregistering backoff keys, registration_id and state carry no
        // suffix and are shared across projects.
        return "registering_backoff";
    }

    /**
     * @return registration_id
     */
    @NonNull
    public static String registrationIdKey() {
        return "registration_id";
    }

    /**
     * @return state
     */
    @NonNull
    public static String stateKey() {
        // stateKey returns the bare string state. This is a different key from appStateKey further
        // down, which adds the project suffix.
        return "state";
    }

    /**
     * @return unregistering_backoff
     */
    @NonNull
    public static String unregisteringBackoffKey() {
        return "unregistering_backoff";
    }

    @NonNull
    public static String metricsKey() {
        return "metrics_copenhell-2022";
    }

    /**
     * @return multiProject_editorial
     */
    @NonNull
    public static String multiProjectEditorialKey() {
        // Like the left-menu key below, the editorial key is a bare literal and ignores the active
        // project.
        return "multiProject_editorial";
    }

    @NonNull
    public static String multiProjectKey() {
        // multiProjectKey and multiProjectPathKey differ in the separator between the two suffix
        // parts (a hyphen here, a slash there), so they name different entries.
        return "multiProject_copenhell-2022";
    }

    /**
     * @return multiProject_multiproject_left_menu
     */
    @NonNull
    public static String multiProjectLeftMenuKey() {
        return "multiProject_multiproject_left_menu";
    }

    @NonNull
    public static String multiProjectPathKey() {
        return "multiProject_copenhell/2022";
    }

    @NonNull
    public static String notificationIsSetKey() {
        return "notification_is_set_copenhell-2022";
    }

    @NonNull
    public static String notificationKey() {
        return "notification_copenhell-2022";
    }

    @NonNull
    public static String notificationPermissionKey() {
        return "notification_permission_copenhell-2022";
    }

    @NonNull
    public static String notificationSoundKey() {
        return "notification_sound_copenhell-2022";
    }

    @NonNull
    public static String advertisingIdKey() {
        return "advertising_id_copenhell-2022";
    }

    @NonNull
    public static String notificationVibrationKey() {
        return "notification_vibration_copenhell-2022";
    }

    @NonNull
    public static String onboardingIsFinishedKey() {
        return "onboarding_is_finished_copenhell-2022";
    }

    @NonNull
    public static String applicationVersionKey() {
        return "application_version_copenhell-2022";
    }

    /**
     * @return opt_ins_notifications
     */
    @NonNull
    public static String optInsNotificationsKey() {
        return "opt_ins_notifications";
    }

    @NonNull
    public static String backgroundLocationPerformedKey() {
        // The stored prefix is the short bg_ form while the method name spells it out. When
        // tracing stored data, search for the literal rather than the method name.
        return "bg_location_performed_copenhell-2022";
    }

    @NonNull
    public static String lastAlertDateKey() {
        return "last_alert_date_copenhell-2022";
    }

    @NonNull
    public static String orderingLandingShownKey() {
        return "ordering_landing_shown_copenhell-2022";
    }

    @NonNull
    public static String bluetoothActivatedKey() {
        return "bluetooth_activated_copenhell-2022";
    }

    @NonNull
    public static String bluetoothEnableRequiredKey() {
        return "bluetoth_enable_required_copenhell-2022";
    }

    @NonNull
    public static String privacyAcceptedKey() {
        return "privacy_accepted_copenhell-2022";
    }

    @NonNull
    public static String bluetoothIsSetKey() {
        return "bluetooth_is_set_copenhell-2022";
    }

    @NonNull
    public static String photoPermissionIsSetKey() {
        return "photo_permission_is_set_copenhell-2022";
    }

    @NonNull
    public static String photoPermissionKey() {
        return "photo_permission_copenhell-2022";
    }

    @NonNull
    public static String colocatorDisableKey() {
        return "colocatorDisable_copenhell-2022";
    }

    @NonNull
    public static String consentKey() {
        return "consent_copenhell-2022";
    }

    @NonNull
    public static String shareFavoritesKey() {
        return "share_favorites_copenhell-2022";
    }

    @NonNull
    public static String deezerKey() {
        return "deezer_copenhell-2022";
    }

    @NonNull
    public static String showVerifyLinkDialogKey() {
        return "show_verify_link_dialog_copenhell-2022";
    }

    @NonNull
    public static String deezerPopupShownKey() {
        return "deezer_popup_shown_copenhell-2022";
    }

    /**
     * @return showclix_account_info
     */
    @NonNull
    public static String showclixAccountInfoKey() {
        return "showclix_account_info";
    }

    @NonNull
    public static String showclixKey() {
        return "showclix_copenhell-2022";
    }

    @NonNull
    public static String facebookKey() {
        return "facebook_copenhell-2022";
    }

    @NonNull
    public static String soundKey() {
        return "sound_copenhell-2022";
    }

    @NonNull
    public static String spotifyAccessTokenKey() {
        return "spotifyAccessToken_copenhell-2022";
    }

    @NonNull
    public static String spotifyClientAccessTokenKey() {
        return "spotifyClientAccessToken_copenhell-2022";
    }

    @NonNull
    public static String favoriteReminderAnimationPerformedKey() {
        return "favorite_reminder_animation_performed_copenhell-2022";
    }

    @NonNull
    public static String spotifyClientTokenExpirationKey() {
        return "spotifyClientTokenExpiration_copenhell-2022";
    }

    @NonNull
    public static String gcUserKey() {
        return "gc_user_copenhell-2022";
    }

    @NonNull
    public static String spotifyIsPremiumKey() {
        return "spotifyIsPremium_copenhell-2022";
    }

    /**
     * @return gc_user_id
     */
    @NonNull
    public static String gcUserIdKey() {
        // gcUserIdKey returns a bare literal while gcUserKey above returns a suffixed one, so the
        // two never collide.
        return "gc_user_id";
    }

    @NonNull
    public static String spotifyRefreshTokenKey() {
        return "spotifyRefreshToken_copenhell-2022";
    }

    @NonNull
    public static String spotifyTokenExpirationKey() {
        return "spotifyTokenExpiration_copenhell-2022";
    }

    @NonNull
    public static String appStateKey() {
        // appStateKey is the project-suffixed counterpart of the bare stateKey; they hold separate
        // values.
        return "state_copenhell-2022";
    }

    @NonNull
    public static String teaserDisplayedKey() {
        return "teaser_displayed_copenhell-2022";
    }

    @NonNull
    public static String termsOfUseKey() {
        return "termsofuse_copenhell-2022";
    }

    /** A list item known by its row id */
    public interface IdProvider {
        int getId();
    }

    /**
     * This is a separate single-int contract. A class may implement both IdProvider and
     * IntValueProvider and return different numbers from getId and getValue.
     */
    public interface IntValueProvider {
        int getValue();
    }

    // The names the callers use, for the keys above
    public static String getDeezer() { return deezerKey(); }
    /**
     * Each alias only forwards, so it returns exactly its target's string. Several alias names
     * differ from their targets: getFacebookPrefId returns facebookKey, getMessagingPrefs returns
     * gcmKey, and getJourneyShowsIds returns journeyShowsKey.
     */
    public static String getFacebookPrefId() { return facebookKey(); }
    public static String getGcUserIdKey() { return gcUserIdKey(); }
    public static String getJourneyEventsKey() { return journeyEventsKey(); }
    public static String getJourneyShowsIds() { return journeyShowsKey(); }
    public static String getJourneyShowsRemovedKey() { return journeyShowsRemovedKey(); }
    public static String getMessagingPrefs() { return gcmKey(); }
    public static String getMetricsKey() { return metricsKey(); }
    public static String getMultiProjectEditorialKey() { return multiProjectEditorialKey(); }
    /**
     * getMultiProjectGomanagerTagKey maps to the hyphen form (multiProjectKey) and
     * getMultiProjectTagKey maps to the slash form (multiProjectPathKey), so swapping them reads
     * the wrong entry.
     */
    public static String getMultiProjectGomanagerTagKey() { return multiProjectKey(); }
    public static String getMultiProjectTagKey() { return multiProjectPathKey(); }
    public static String getOnboardingIsFinishedKey() { return onboardingIsFinishedKey(); }
    public static String getOptInsKey() { return optInsNotificationsKey(); }
    public static String getOrderingLandingShown() { return orderingLandingShownKey(); }
    public static String getRootStateKey() { return rootStateKey(); }
    public static String getShowVerifyLinkDialog() { return showVerifyLinkDialogKey(); }
    /**
     * This forwards the code unchanged and returns null for unmapped codes; there are no aliases
     * for the plural or reverse lookups.
     */
    public static String getSingularTypeName(int type) { return singularTypeName(type); }
    public static String getSpotifyAccessToken() { return spotifyAccessTokenKey(); }
    public static String getSpotifyIsPremium() { return spotifyIsPremiumKey(); }
    public static String getSpotifyRefreshToken() { return spotifyRefreshTokenKey(); }
    public static String getSpotifyTokenExpiration() { return spotifyTokenExpirationKey(); }
    public static String getTokenBagKey() { return tokenBagKey(); }
}
