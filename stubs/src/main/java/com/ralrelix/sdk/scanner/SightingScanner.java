// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: what scans for beacons.
package com.ralrelix.sdk.scanner;

public interface SightingScanner {
}
