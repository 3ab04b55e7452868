// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the battery sensor
// (BatterySensorImpl holds its reading).
package com.ralrelix.sdk.sensors;

public interface BatterySensor {
}
