/*
 * Gson-mapped advanced push payload holding a link, a target type, a date, a key and a list of
 * localized texts. The message, extra message and button label getters read only the first text
 * entry. The Parcelable support flattens the object into seven values and rebuilds it from them in
 * the same order. After a round trip through a Parcel, only the first text entry survives, as a
 * one-item list.
 */
package com.allevan.android.goevent.goframework.notification.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class GCAdvancedNotification implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<GCAdvancedNotification> CREATOR = new Parcelable.Creator<GCAdvancedNotification>() {

        @Override
        public GCAdvancedNotification createFromParcel(Parcel in) {
            return new GCAdvancedNotification(in);
        }

        @Override
        public GCAdvancedNotification[] newArray(int size) {
            return new GCAdvancedNotification[size];
        }
    };

    @SerializedName("golink")
    private String link;
    @SerializedName("target")
    private int targetType;
    @SerializedName("date")
    private Date date;
    @SerializedName("pk")
    private String primaryKey;
    @SerializedName("pushtexti18n_set")
    private ArrayList<PushText> texts;

    public String getButtonLabel() {
        // Only the first text entry is used, and an empty list yields null; the list itself has to
        // be set.
        if (!texts.isEmpty()) {
            return texts.get(0).getButtonLabel();
        }

        return null;
    }

    public Date getDate() {
        return date;
    }

    public String getExtraMessage() {
        if (!texts.isEmpty()) {
            return texts.get(0).getExtraMessage();
        }

        return null;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getMessage() {
        if (!texts.isEmpty()) {
            return texts.get(0).getMessage();
        }

        return null;
    }

    public int getTarget() {
        return targetType;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. The date is
        // stored as epoch milliseconds, so it must be non-null.
        dest.writeString(getLink());
        dest.writeInt(getTarget());
        dest.writeLong(getDate().getTime());
        dest.writeString(getPrimaryKey());
        dest.writeString(getMessage());
        dest.writeString(getExtraMessage());
        dest.writeString(getButtonLabel());
    }

    /**
     * One set of localized texts. As a non-static inner class, each instance holds a reference to
     * its outer notification.
     */
    public class PushText {
        @SerializedName("button_label")
        private String buttonLabel;
        @SerializedName("extra_message")
        private String extraMessage;
        @SerializedName("message")
        private String message;

        public PushText(String message, String extraMessage, String buttonLabel) {
            this.message = message;
            this.extraMessage = extraMessage;
            this.buttonLabel = buttonLabel;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }

        public String getExtraMessage() {
            return extraMessage;
        }

        public String getMessage() {
            return message;
        }
    }

    // Parcel util
    private GCAdvancedNotification() {
        super();
    }

    private GCAdvancedNotification(Parcel in) {
        super();
        this.link = in.readString();
        this.targetType = in.readInt();
        // The date is rebuilt from the milliseconds written by writeToParcel.
        this.date = new Date(in.readLong());
        this.primaryKey = in.readString();
        // Java evaluates the arguments left to right, so the message, extra message and button
        // label are read in the order they were written.
        PushText in_text = new PushText(in.readString(), in.readString(), in.readString());
        this.texts = new ArrayList<PushText>();
        this.texts.add(in_text);
    }
}
