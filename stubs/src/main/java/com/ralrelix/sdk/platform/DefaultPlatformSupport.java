// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the platform's Bluetooth support.
package com.ralrelix.sdk.platform;

public class DefaultPlatformSupport {
}
