// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: one location fix the SDK asks
// for.
package com.ralrelix.sdk.sampling;

public class LocationFix {
}
