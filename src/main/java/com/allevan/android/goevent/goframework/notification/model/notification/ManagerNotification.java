/*
 * Notification on the "gomanager" channel that can wrap a GCAdvancedNotification. When the wrapped
 * notification is present, the title, extra message, button label and url come from it, and the
 * type is 1. Without it, the title is the plain notice title, the other text fields are null and
 * the type is 0. The channel id always comes from the Notification channel type, resolved with the
 * application context.
 */
package com.allevan.android.goevent.goframework.notification.model.notification;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.derivation.DerivationTypes;

public class ManagerNotification extends BaseNotification {

    private static String managerChannel = "gomanager";

    @SerializedName("advanced_notification")
    private GCAdvancedNotification advancedNotification;

    @SerializedName("id")
    private String noticeId;
    @SerializedName("title")
    private String noticeTitle;

    /**
     * Instances built through this no-argument constructor start as persistent.
     */
    private ManagerNotification() {
        this.persistent = true;
    }

    @Override
    public String getExtraMessage() {
        if (advancedNotification != null) {
            return advancedNotification.getExtraMessage();
        }

        return null;
    }

    @Override
    public String getButtonLabel() {
        if (advancedNotification != null) {
            return advancedNotification.getButtonLabel();
        }

        return null;
    }

    @Override
    public String getUrl() {
        if (advancedNotification != null) {
            return advancedNotification.getLink();
        }

        return null;
    }

    @Override
    public String getChannelId(Context context) {
        // It passes the application context rather than the caller's context.
        return DerivationTypes.ChannelType.Notification.getChannelId(context.getApplicationContext());
    }

    @Override
    public String getId() {
        return noticeId;
    }

    @Override
    public String getChannel() {
        return managerChannel;
    }

    @Override
    public String getTitle() {
        if (this.advancedNotification != null) {
            // With an advanced notification, its first text message replaces the plain title.
            return advancedNotification.getMessage();
        }

        return this.noticeTitle;
    }

    @Override
    public int getType() {
        if (advancedNotification != null) {
            // 1 means an advanced notification is attached and 0 means a plain one; for example,
            // the four-argument constructor always gives 0.
            return 1;
        }

        return 0;
    }

    public ManagerNotification(String noticeId, String noticeTitle, long timestamp, GCAdvancedNotification advancedNotification, boolean isPersistent) {
        super();
        this.noticeId = noticeId;
        this.noticeTitle = noticeTitle;
        this.advancedNotification = advancedNotification;
        this.persistent = isPersistent;
        // This overrides the creation-time default that the base class sets.
        setTimestamp(timestamp);
    }

    public ManagerNotification(String noticeId, String noticeTitle, long timestamp, boolean isPersistent) {
        // Delegates with a null advanced notification, so the title comes from noticeTitle and
        // getUrl returns null.
        this(noticeId, noticeTitle, timestamp, null, isPersistent);
    }

}
