// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a logger for messages that may
// come often, written like Logger.
package com.ralrelix.sdk.logging;

public class LogWrapper extends Logger {

    public LogWrapper(String name) {
        super(name);
    }
}
