/*
 * Abstract base type that JSON action entries are parsed into.
 */
package com.allevan.android.goevent.goframework.beacons.model.action;

public abstract class BeaconAction {

    protected BeaconAction() {
    }
}
