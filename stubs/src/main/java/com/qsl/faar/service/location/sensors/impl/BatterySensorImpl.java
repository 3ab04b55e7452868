// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the battery state last read
// (charging, level 0..1).
package com.qsl.faar.service.location.sensors.impl;

import com.ralrelix.sdk.sensors.BatterySensor;

public class BatterySensorImpl implements BatterySensor {

    public boolean charging;
    public float level;
}
