/*
 * Holds the event pass layout ids as constants taken from R.layout. The private constructor
 * prevents instances.
 */
package com.telrenia.module.eventpass;

import fm.golive.copenhellf6afdf3d.R;

/** Layouts of the event pass module. */
public final class LayoutRes {
    public static final int fragment_eventpass = R.layout.fragment_eventpass;
    public static final int fragment_scanner = R.layout.fragment_scanner;

    private LayoutRes() {
    }
}
