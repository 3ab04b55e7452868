package com.telrenia.module.eventpass;

import com.telrenia.module.ptcore.models.PTImage;

import fm.golive.copenhellf6afdf3d.R;

/** Drawables of the event pass module. */
public final class EventPassDrawables {
    public static final int badgeqr_bg = R.drawable.badgeqr_bg;
    public static final int badgeqr_frame = R.drawable.badgeqr_frame;
    public static final int ic_flashlight = R.drawable.ic_flashlight;
    public static final int qrscanneroverlay = R.drawable.qrscanneroverlay;

    private EventPassDrawables() {
    }

    /** The bundled pass frame, shown when the template's frame cannot be loaded. */
    public static PTImage.Local fallbackImage() {
        return new PTImage.Local(badgeqr_frame);
    }
}
