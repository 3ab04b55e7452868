// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's diagnostics settings.
package com.ralrelix.sdk.diagnostics;

import com.ralrelix.sdk.rssi.RssiLogConfig;

public class DiagnosticsManager {

    private static final DiagnosticsManager INSTANCE = new DiagnosticsManager();
    private final RssiLogConfig rssiLogConfig = new RssiLogConfig();

    public static DiagnosticsManager getInstance() {
        return INSTANCE;
    }

    public RssiLogConfig getRssiLogConfig() {
        return rssiLogConfig;
    }
}
