// Stand-in for the OneTrust headless consent SDK (com.onetrust.otpublishers.headless), which no registry serves:
// answer of startSDK.
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public interface OTCallback {

    void onSuccess(OTResponse response);

    void onFailure(OTResponse response);
}
