// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's shared state
// (environment settings).
package com.ralrelix.sdk.core;

import com.ralrelix.sdk.config.EnvironmentConfig;

public class SdkContext {

    private static final SdkContext INSTANCE = new SdkContext();
    public final EnvironmentConfig environmentConfig = new EnvironmentConfig();

    public static SdkContext getInstance() {
        return INSTANCE;
    }
}
