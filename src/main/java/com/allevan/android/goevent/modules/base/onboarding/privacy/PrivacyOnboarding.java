/*
 * Stores and reads, in encrypted preferences named "goevent", whether the privacy terms were
 * accepted: setPrivacyAccepted writes true under the key from PreferenceKeys, and
 * isPrivacyAccepted reads that key back.
 */
package com.allevan.android.goevent.modules.base.onboarding.privacy;

import android.content.Context;

import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

public class PrivacyOnboarding {
    public static void setPrivacyAccepted(final Context context) {
        final EncryptedSharedPreferences preferences = new EncryptedSharedPreferences("goevent", context);
        preferences.edit().putBoolean(PreferenceKeys.privacyAcceptedKey(), true).apply();
    }

    public static Boolean isPrivacyAccepted(final Context context) {
        final EncryptedSharedPreferences preferences = new EncryptedSharedPreferences("goevent", context);
        // Falls back to false when nothing was stored yet, so a fresh install reports not
        // accepted.
        return preferences.getBoolean(PreferenceKeys.privacyAcceptedKey(), false);
    }

    /**
     * Hard-coded, so callers never see onboarding as skipped.
     */
    public static boolean isOnboardingSkipped() {
        return false;
    }
}
