// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's shared state (the
// consent store).
package com.ralrelix.sdk.context;

import com.ralrelix.sdk.common.PreferencesKeyValueStore;
import com.ralrelix.sdk.consent.ConsentServiceHolder;

public class SdkContext {

    private static final SdkContext INSTANCE = new SdkContext();
    public final ConsentServiceHolder consentServiceHolder = new ConsentServiceHolder(new PreferencesKeyValueStore());

    public static SdkContext getInstance() {
        return INSTANCE;
    }
}
