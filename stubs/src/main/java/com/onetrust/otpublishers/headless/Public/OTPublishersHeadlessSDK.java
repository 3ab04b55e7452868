// Stand-in for the OneTrust headless consent SDK (com.onetrust.otpublishers.headless), which no registry serves:
// a plain stand-in. There is no consent service here and the stand-in has no consent screens: startSDK answers
// onSuccess, the banner and preference center show nothing, and no consent is ever given (status 0 for every group).
package com.onetrust.otpublishers.headless.Public;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OTPublishersHeadlessSDK {

    public OTPublishersHeadlessSDK(Context context) {
    }

    public void startSDK(String domainUrl, String domainId, String languageCode, OTSdkParams params,
                         OTCallback callback) {
        OTResponse response = new OTResponse("Consent stand-in started for " + domainId + " (" + languageCode
                + "): no consent stored");
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(response));
    }

    /** 1 = consent given, 0 = not given: the stand-in never records a consent. */
    public int getConsentStatusForGroupId(String groupId) {
        return 0;
    }

    public void showBannerUI(Activity activity, OTConfiguration configuration) {
        // no consent banner in the stand-in
    }

    public void showPreferenceCenterUI(Activity activity, OTConfiguration configuration) {
        // no preference center in the stand-in
    }
}
