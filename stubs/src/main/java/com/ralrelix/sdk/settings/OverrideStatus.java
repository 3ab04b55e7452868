// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the state of a settings override.
package com.ralrelix.sdk.settings;

public class OverrideStatus {
}
