package com.allevan.android.goevent.root.mobile.menubar;

/**
 * An activity that shows a {@link MenuBar}, which its fragments may customise.
 */
public interface MenuBarProvider {

    MenuBar getMenuBar();
}
