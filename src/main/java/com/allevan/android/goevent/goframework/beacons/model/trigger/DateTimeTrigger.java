/*
 * Trigger bounded by start and end dates, parsed with the shared Gson's date pattern.
 */
package com.allevan.android.goevent.goframework.beacons.model.trigger;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DateTimeTrigger extends BeaconTrigger {

    @SerializedName("start_date")
    Date startDate;

    @SerializedName("end_date")
    private Date endDate;

}
