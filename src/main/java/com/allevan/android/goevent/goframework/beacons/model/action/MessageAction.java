/*
 * Action parsed from JSON with an id, title, message and HTML content id. It is used for alert and
 * notify actions, and for unknown action types.
 */
package com.allevan.android.goevent.goframework.beacons.model.action;

import com.google.gson.annotations.SerializedName;

public class MessageAction extends BeaconAction {

    @SerializedName("id")
    protected String actionId;

    @SerializedName("title")
    protected String title;

    @SerializedName("message")
    protected String message;

    @SerializedName("html_content_id")
    private Integer htmlContentId;

}
