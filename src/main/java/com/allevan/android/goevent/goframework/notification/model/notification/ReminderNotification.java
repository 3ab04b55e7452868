/*
 * Plain reminder notification carrying only an id, a title and a url, and always marked
 * non-persistent. The extra message and button label are always null, and the type is always 0, so
 * hasText depends only on the url. The channel id comes from the Reminder channel type.
 */
package com.allevan.android.goevent.goframework.notification.model.notification;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.derivation.DerivationTypes;

public class ReminderNotification extends BaseNotification {

    @SerializedName("id")
    private String noticeId;

    @SerializedName("title")
    private String noticeTitle;

    @SerializedName("url")
    private String url;

    public ReminderNotification(String noticeId, String noticeTitle, String url) {
        super();
        this.noticeId = noticeId;
        this.noticeTitle = noticeTitle;
        this.url = url;
        // Set explicitly, so reminders never persist, unlike ManagerNotification's no-argument
        // default.
        this.persistent = false;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getId() {
        return noticeId;
    }

    @Override
    public String getTitle() {
        return noticeTitle;
    }

    @Override
    public String getExtraMessage() {
        return null;
    }

    @Override
    public String getButtonLabel() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getChannelId(Context context) {
        // The context is passed through as given.
        return DerivationTypes.ChannelType.Reminder.getChannelId(context);
    }

}
