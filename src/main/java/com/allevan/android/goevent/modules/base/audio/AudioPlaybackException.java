/*
 * An exception that carries an error id and two text ids for a title and subtitle. It stores only
 * the ids; getTitle and getSubtitle turn them into localized strings through TextManager each time
 * they are called, using the context passed in.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.TextManager;

public class AudioPlaybackException extends Exception {

    private final int errorId;
    private final int titleResId;
    private final int subtitleResId;

    public AudioPlaybackException(String message, int errorId, int titleResId, int subtitleResId) {
        super(message);
        this.errorId = errorId;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getSubtitle(Context context) {
        return TextManager.getInstance(context).getText(subtitleResId);
    }

    public String getTitle(Context context) {
        return TextManager.getInstance(context).getText(titleResId);
    }
}
