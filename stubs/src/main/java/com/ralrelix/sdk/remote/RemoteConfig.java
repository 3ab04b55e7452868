// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the configuration sent by
// Gimbal's server.
package com.ralrelix.sdk.remote;

public class RemoteConfig {
}
