/*
 * Message action that also carries a URL, parsed for open_url actions.
 */
package com.allevan.android.goevent.goframework.beacons.model.action;

import com.google.gson.annotations.SerializedName;

public class OpenUrlAction extends MessageAction {

    @SerializedName("url")
    private String url;
}
