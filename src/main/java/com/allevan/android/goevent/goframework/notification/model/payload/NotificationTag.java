/*
 * Payload that names a tag and carries a count; the tag name serves as the payload key.
 */
package com.allevan.android.goevent.goframework.notification.model.payload;

import com.allevan.android.goevent.goframework.notification.NotificationHandler;

public class NotificationTag implements NotificationHandler.Payload {

    private String name;
    private int count;

    public NotificationTag(String name, int count) {
        super();
        this.name = name;
        this.count = count;
    }

    @Override
    public String getKey() {
        return name;
    }

    public int getCount() {
        return count;
    }

}
