// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: is told when Bluetooth is
// switched on or off.
package com.ralrelix.sdk.bluetooth;

public interface BluetoothStateListener {

    void onEvent(int event);
}
