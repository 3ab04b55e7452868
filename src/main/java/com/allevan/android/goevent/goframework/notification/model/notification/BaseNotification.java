/*
 * Abstract base for notification models whose fields are mapped by Gson names. It holds a
 * persistent flag, a timestamp and an unread flag, and subclasses supply the id, title, url, extra
 * text, button label, type and channel id. getProvider delegates to getChannel, so a subclass that
 * overrides getChannel changes both.
 */
package com.allevan.android.goevent.goframework.notification.model.notification;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public abstract class BaseNotification {

    private static String defaultChannel = "other";
    @SerializedName("is_persistent")
    protected boolean persistent;

    @SerializedName("timestamp")
    protected long timestamp = System.currentTimeMillis();

    @SerializedName("unread")
    protected boolean unread = true;

    public abstract String getUrl();

    public abstract String getChannelId(Context context);

    public abstract String getId();

    public abstract String getTitle();

    public abstract String getExtraMessage();

    public String getChannel() {
        return defaultChannel;
    }

    /**
     * The provider is always the same value as the channel, including any subclass override.
     */
    public String getProvider() { return getChannel(); }

    public long getTimestamp() {
        return timestamp;
    }

    public abstract String getButtonLabel();

    public abstract int getType();

    public boolean hasText() {
        // TextUtils.isEmpty treats null and "" alike, so a notification with only a title reports
        // no text.
        return !TextUtils.isEmpty(getExtraMessage()) || !TextUtils.isEmpty(getUrl());
    }

    public void markRead() {
        // There is no way to set it back to unread here, so marking read is one-way.
        this.unread = false;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean isPersistent() {
        return persistent;
    }

}
