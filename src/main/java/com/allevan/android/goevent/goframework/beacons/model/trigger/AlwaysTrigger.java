/*
 * Trigger type with no extra fields, chosen for "always" JSON entries.
 */
package com.allevan.android.goevent.goframework.beacons.model.trigger;

public class AlwaysTrigger extends BeaconTrigger {

}
