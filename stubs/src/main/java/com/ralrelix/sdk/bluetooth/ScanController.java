// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: starts and stops the Bluetooth
// scan.
package com.ralrelix.sdk.bluetooth;

public interface ScanController {

    boolean isReady();

    void start();

    void stop();
}
