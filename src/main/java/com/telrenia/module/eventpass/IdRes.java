package com.telrenia.module.eventpass;

import com.allevan.android.goevent.ViewIds;

/** View ids of the event pass module's layouts. */
public final class IdRes {
    public static final int barCodeView = ViewIds.barCodeView;
    public static final int eventpassView = ViewIds.eventpassView;
    public static final int flashBtn = ViewIds.flashBtn;
    public static final int overlay = ViewIds.overlay;

    private IdRes() {
    }
}
