/*
 * Callback for notification handlers: a handler either passes the BaseNotification it built to
 * onNotification or passes a NotificationException with a message to onError.
 */
package com.allevan.android.goevent.goframework.notification;

import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification;

public interface NotificationListener {
    void onNotification(BaseNotification notification);

    void onError(NotificationException error);

    class NotificationException extends Exception {
        public NotificationException(String message) {
            super(message);
        }
    }
}
