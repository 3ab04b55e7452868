package com.allevan.android.goevent.goframework.notification;

import android.content.Context;

import com.google.gson.GsonBuilder;

/**
 * An abstract representation of a notification handler.
 * Any notification than can be scheduled/delivered has to be handled here.
 *
 *
 */
public abstract class NotificationHandler<P extends NotificationHandler.Payload> {

    /**
     * The payload used by this handler to deliver or schedule the notification
     */
    protected P payload;

    /**
     * Subclasses read the payload through the protected field.
     */
    public NotificationHandler(P payload) {
        this.payload = payload;
    }

    /**
     * Helper method to create a Gson builder with the correct format.
     *
     * @return the Gson builder
     */
    public GsonBuilder createGsonBuilder() {
        // HH is a 24-hour clock. The pattern has no zone, so formatting and parsing use the
        // device's default time zone.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Each object implementing this abstract class should implement this method to instruct
     * the application how to process the notification.
     *
     * @param context  The application context.
     * @param callback The callback used to notify UX about the error or the created object.
     */
    public abstract void deliver(Context context, NotificationListener callback);

    /**
     * Each object implementing this abstract class should implement this method to instruct
     * the application how schedule a notification.
     *
     * @param context  The application context.
     * @param callback The callback used to notify UX about the error or the created object.
     */
    public abstract void schedule(Context context, NotificationListener callback);


    /**
     * The base Payload type used by Notification Handlers.
     * @see NotificationHandler#payload
     */
    public interface Payload {
        /**
         * ReminderNotification uses this value as the key of the notification it delivers.
         */
        String getKey();
    }
}
