// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the Bluetooth LE beacon scanner;
// a device service, not rebuilt: it scans for nothing.
package com.ralrelix.sdk.scanner;

import com.ralrelix.sdk.platform.DefaultPlatformSupport;
import com.ralrelix.sdk.platform.PlatformSightingHelper;
import com.ralrelix.sdk.sighting.SightingNotifier;

import java.util.Map;

public class BleSightingScanner implements SightingScanner {

    public final SightingNotifier notifier;
    public final Map transmitterById;

    public BleSightingScanner(SightingNotifier notifier, DefaultPlatformSupport platformSupport,
                              PlatformSightingHelper sightingHelper, Map transmitterById) {
        this.notifier = notifier;
        this.transmitterById = transmitterById;
    }
}
