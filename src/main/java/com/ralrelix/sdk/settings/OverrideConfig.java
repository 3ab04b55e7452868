/*
 * Holds the RemoteConfig given at construction in a public field for other code to read, alongside
 * a logger named after the class.
 */
package com.ralrelix.sdk.settings;

import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.remote.RemoteConfig;
import com.ralrelix.sdk.state.StateChangeListener;

public class OverrideConfig {

    public static final Logger LOG = new Logger(OverrideConfig.class.getName());
    public RemoteConfig config;

    public OverrideConfig(RemoteConfig paramConfig, StateChangeListener paramSCL) {
        this.config = paramConfig;
    }
}
