// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the iBeacon settings of a place.
package com.ralrelix.protocol.ibeacon;

public class BeaconSettings {
}
