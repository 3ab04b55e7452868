// Stand-in for the OneTrust headless consent SDK (com.onetrust.otpublishers.headless), which no registry serves:
// a plain stand-in. There is no consent service here and no consent screens: startSDK answers onSuccess, the banner
// and preference center show nothing. It keeps the consent of each category (group id, e.g. C0003) in the app's
// preferences, none given until updatePurposeConsent gives it (only a test's own call does: the user's choice in the
// real SDK's screens); like the SDK, it then broadcasts the change in the app, the action being the group id and the
// extra OTT_EVENT_STATUS 1 (given) or 0.
package com.onetrust.otpublishers.headless.Public;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OTPublishersHeadlessSDK {

    private final Context context;
    private final SharedPreferences consents;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context.getApplicationContext();
        this.consents = this.context.getSharedPreferences("OTT_consent_stand_in", Context.MODE_PRIVATE);
    }

    public void startSDK(String domainUrl, String domainId, String languageCode, OTSdkParams params,
                         OTCallback callback) {
        OTResponse response = new OTResponse("Consent stand-in started for " + domainId + " (" + languageCode + ")");
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(response));
    }

    /** 1 = consent given, 0 = not given. */
    public int getConsentStatusForGroupId(String groupId) {
        return consents.getInt(groupId, 0);
    }

    /** Gives or takes back the consent of a category, and tells the app (see above). */
    public void updatePurposeConsent(String groupId, boolean consent) {
        consents.edit().putInt(groupId, consent ? 1 : 0).apply();
        context.sendBroadcast(new Intent(groupId).setPackage(context.getPackageName()).putExtra("OTT_EVENT_STATUS", consent ? 1 : 0));
    }

    public void showBannerUI(Activity activity, OTConfiguration configuration) {
        // no consent banner in the stand-in
    }

    public void showPreferenceCenterUI(Activity activity, OTConfiguration configuration) {
        // no preference center in the stand-in
    }
}
