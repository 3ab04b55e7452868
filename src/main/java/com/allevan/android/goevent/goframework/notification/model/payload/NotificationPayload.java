/*
 * Value holder for a keyed notification payload with a string value, a priority and a timestamp.
 * Only getKey belongs to the NotificationHandler.Payload interface.
 */
package com.allevan.android.goevent.goframework.notification.model.payload;

import com.allevan.android.goevent.goframework.notification.NotificationHandler;

public class NotificationPayload implements NotificationHandler.Payload {

    private String key;
    private String value;
    private long timestamp;
    private int priority;

    /**
     * Note the argument order: priority comes before timestamp.
     */
    public NotificationPayload(String key, String value, int priority, long timestamp) {
        super();
        this.key = key;
        this.value = value;
        this.priority = priority;
        this.timestamp = timestamp;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPriority() {
        return priority;
    }

}
