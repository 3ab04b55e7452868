/*
 * Lists the two beacon kinds, EDDYSTONE and IBEACON, as enum constants.
 */
package net.pelvevik.android.core.modules;

public enum BeaconType {
    EDDYSTONE,
    IBEACON
}
