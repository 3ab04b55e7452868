// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a logger for the SDK's own work
// (its jobs and their outcome), written like Logger.
package com.ralrelix.sdk.logging;

public class PrivateLogger extends Logger {

    public PrivateLogger(String name) {
        super(name);
    }
}
