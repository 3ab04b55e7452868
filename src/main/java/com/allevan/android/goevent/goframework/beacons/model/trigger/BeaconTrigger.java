/*
 * Trigger parsed from beacon JSON, holding an id, a range time, an enter or exit mode and its
 * actions.
 */
package com.allevan.android.goevent.goframework.beacons.model.trigger;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.beacons.model.action.BeaconAction;

import java.util.ArrayList;

public class BeaconTrigger {

    /**
     * Gson maps "mode" by constant name, so the JSON must say onEnter or onExit.
     */
    public enum TriggerMode {
        onEnter,
        onExit
    }

    @SerializedName("id")
    private String triggerId;

    @SerializedName("range_time")
    protected Integer rangeTime;

    @SerializedName("mode")
    protected TriggerMode mode;

    @SerializedName("actions")
    private ArrayList<BeaconAction> actions;

}
