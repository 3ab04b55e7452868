// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the priority of the SDK's
// location requests, in the order of Play services' priorities.
package com.ralrelix.protocol;

public enum LocationRequestPriority {
    HIGH_ACCURACY,
    BALANCED_POWER_ACCURACY,
    LOW_POWER,
    NO_POWER
}
