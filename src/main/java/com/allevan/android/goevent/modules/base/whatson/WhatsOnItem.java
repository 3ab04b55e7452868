/*
 * One show row for the What's On list, holding the fields the adapter shows and the type and id
 * used to open its detail screen.
 */
package com.allevan.android.goevent.modules.base.whatson;

import com.allevan.android.goevent.gcframework.util.DateUtils2;

import java.util.Date;

public class WhatsOnItem {

    public int objectType;
    public int objectId;
    public String title;
    public String photoSuffix;
    public String venueTitle;
    public Date dateTimeStart;
    public Date timeStart;
    public Date timeEnd;
    public boolean hasTimeEnd;
    public int tagColor;
    public boolean isTagged;

    /**
     * Joins each item's date with its time of day, then compares like Date.compareTo: negative
     * when this item starts first.
     */
    public int compareByStartTime(WhatsOnItem other) {

        Date time1 = DateUtils2.combineDateAndTime(this.dateTimeStart, this.timeStart);
        Date time2 = DateUtils2.combineDateAndTime(other.dateTimeStart, other.timeStart);

        return time1.compareTo(time2);
    }
}
