// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a logger for what the app's
// developer should see (a service missing from the manifest, a change refused), written like Logger.
package com.ralrelix.sdk.logging;

public class DeveloperLogger extends Logger {

    public DeveloperLogger(String name) {
        super(name);
    }
}
