// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the settings of a session.
package com.ralrelix.sdk.session;

public class SessionConfig {
}
