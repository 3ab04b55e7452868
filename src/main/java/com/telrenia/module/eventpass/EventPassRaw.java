package com.telrenia.module.eventpass;

import fm.golive.copenhellf6afdf3d.R;

/** Raw resources of the event pass module. */
public final class EventPassRaw {
    public static final int zxing_beep = R.raw.zxing_beep;

    private EventPassRaw() {
    }
}
