/*
 * Builds a reminder for one ShowsExtended row, using the payload's getCount() value as the row
 * _id. The row's title, object type, object id, start date and start time are read. The result is
 * the payload key, text from ReminderManager and an internal URI, passed to onNotification. A
 * missing row, unsupported type, empty title, missing date or time, start time not in the future,
 * or empty text ends in onError instead. schedule simply delivers.
 */
package com.allevan.android.goevent.goframework.notification;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.notification.model.payload.NotificationTag;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;

import java.util.Date;
import java.util.Locale;

public class ReminderNotification extends NotificationHandler<NotificationTag> {

    public ReminderNotification(NotificationTag payload) {
        super(payload);
    }

    @Nullable
    private String buildInternalUrl(int itemId, int type) {
        // Only object types 0, 2 and 4 map to a URI, with event, artist and venue paths; any other
        // type gives null, which deliver reports through onError.
        switch (type) {
            case 0:
                return "internal://event/" + itemId;

            case 2:
                return "internal://artist/" + itemId;

            case 4:
                return "internal://venue/" + itemId;

            default:
                return null;
        }
    }

    @Override
    public void schedule(Context context, NotificationListener callback) {
        // There is no separate scheduling step, so the callback is invoked during this call.
        this.deliver(context, callback);
    }

    @Override
    public void deliver(Context context, NotificationListener callback) {
        final Cursor cursor;
        String uri = null;
        String title = null;
        Date time = null;

        // %1$d with Locale.US inserts the integer from the payload as the _id in ASCII digits.
        String sql = String.format(Locale.US, "" +
                "SELECT " +
                "ShowsExtended.object_type          AS ObjectType, " +
                "ShowsExtended.object_id            AS Id, " +
                "ShowsExtended.object_title                AS Title, " +
                "ShowsExtended.object_photo_suffix AS PhotoSuffix, " +
                "ShowsExtended.date_start           AS DateStart, " +
                "ShowsExtended.time_start           AS TimeStart " +
                "FROM ShowsExtended " +
                "WHERE ShowsExtended._id = %1$d", this.payload.getCount());

        // A null cursor leaves uri, title and time null, which leads to the "Error fetching item
        // from db" error below.
        if ((cursor = SqliteDateFormats.rawQuery(SqliteDatabaseManager.getInstance(context).getDatabase(), sql)) != null) {

            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                title = CursorReader.getString(cursor, "Title");
                int eventId = CursorReader.getInt(cursor, "Id");
                int type = CursorReader.getInt(cursor, "ObjectType");
                Date date = CursorReader.getDate(cursor, "DateStart");
                Date hour = CursorReader.getTime(cursor, "TimeStart");

                // time stays null unless both DateStart and TimeStart were read, and a null time
                // ends in onError.
                if (date != null && hour != null) {
                    time = DateUtils2.combineDateAndTime(date, hour);
                }
                uri = this.buildInternalUrl(eventId, type);
            }
            // The cursor is closed before the checks below, so the early returns leave no cursor
            // open.
            cursor.close();
        }

        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(title) || time == null) {
            callback.onError(new NotificationListener.NotificationException("Error fetching item from db"));
            return;
        }

        // delta is the number of milliseconds until the start; a start 90 minutes ahead gives
        // 5,400,000, which is passed to formatReminderText.
        long delta = time.getTime() - System.currentTimeMillis();

        // A start time equal to now or earlier is rejected, so no reminder is built for a show
        // that has already begun.
        if (delta <= 0) {
            callback.onError(new NotificationListener.NotificationException("Trying to remind for a past event; Maybe system time is set to a wrong value?"));
            return;
        }

        String finalText = ReminderManager.formatReminderText(context, title, delta);

        if (TextUtils.isEmpty(finalText)) {
            callback.onError(new NotificationListener.NotificationException("could not build message for this reminder"));
            return;
        }

        // The fully qualified name is needed because the notification model class has the same
        // simple name as this handler.
        callback.onNotification(new com.allevan.android.goevent.goframework.notification.model.notification.ReminderNotification(
                payload.getKey(),
                finalText,
                uri
        ));
    }
}
