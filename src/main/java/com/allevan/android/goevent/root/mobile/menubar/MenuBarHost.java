package com.allevan.android.goevent.root.mobile.menubar;

/**
 * An activity whose menu bar is shared by the fragments it shows: a fragment that customised the bar resets it
 * when it goes away.
 */
public interface MenuBarHost extends MenuBarProvider {

    /**
     * Restores the default buttons and logo of the menu bar.
     */
    void resetMenuBar();
}
