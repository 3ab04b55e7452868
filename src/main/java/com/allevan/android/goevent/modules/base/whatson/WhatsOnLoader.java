/*
 * Turns the rows of a query cursor into WhatsOnItem objects ordered by start time. CursorQueryTask
 * supplies the context and cursor to query. For each row, query copies the columns and asks the
 * TaggableFilter for the row's tag colour. It then closes the cursor and sorts the list.
 */
package com.allevan.android.goevent.modules.base.whatson;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.util.CursorQueryTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhatsOnLoader extends CursorQueryTask {
    /**
     * Supplies each row's tag colour and is called once per row, so a null filter fails on the
     * first row.
     */
    private TaggableFilter tagSource;

    public WhatsOnLoader(final Context context,
                         final TaggableFilter tagSource,
                         final ResultCallback callback) {
        super(context, callback);
        this.tagSource = tagSource;
    }

    @Override
    protected List<WhatsOnItem> query(Context context, final Cursor cursor) {
        // Created only when the first row is read, so a null or empty cursor yields null rather
        // than an empty list.
        List<WhatsOnItem> itemList = null;

        if (cursor != null) {
            WhatsOnItem item;

            while (cursor.moveToNext()) {
                if (itemList == null) {
                    itemList = new ArrayList<>();
                }

                item = new WhatsOnItem();
                itemList.add(item);
                item.dateTimeStart = CursorReader.getDateTime(cursor, "ShowDateTimeStart");
                item.timeStart = CursorReader.getTime(cursor, "ShowTimeStart");
                CursorReader.getDateTime(cursor, "ShowDateTimeEnd");
                item.timeEnd = CursorReader.getTime(cursor, "ShowTimeEnd");
                item.objectId = CursorReader.getInt(cursor, "ObjectId");
                item.objectType = CursorReader.getInt(cursor, "ObjectType");
                item.title = CursorReader.getString(cursor, "Title");
                item.venueTitle = CursorReader.getString(cursor, "VenueTitle");
                item.photoSuffix = CursorReader.getString(cursor, "PhotoSuffix");
                // Only a stored value of exactly 1 counts as true; 0 or any other number gives
                // false.
                item.hasTimeEnd = CursorReader.getInt(cursor, "ShowHasTimeEnd") == 1;

                // The filter reads the cursor while it is on the row currently being copied.
                item.tagColor = tagSource.mapCursor(context, cursor);

                // True only when both coordinates are present; a row with Latitude set but
                // Longitude null is untagged.
                item.isTagged = !CursorReader.isNull(cursor, "Latitude")
                        && !CursorReader.isNull(cursor, "Longitude");
                if (item.isTagged) {
                    CursorReader.getDouble(cursor, "Latitude");
                    CursorReader.getDouble(cursor, "Longitude");
                }
            }

            cursor.close();
        }

        if (itemList != null) {
            // Collections.sort is stable, so items that compare equal by start time keep their
            // cursor order.
            Collections.sort(itemList, new Comparator<WhatsOnItem>() {
                @Override
                public int compare(WhatsOnItem o1, WhatsOnItem o2) {
                    return o1.compareByStartTime(o2);
                }
            });
        }

        return itemList;
    }
}
