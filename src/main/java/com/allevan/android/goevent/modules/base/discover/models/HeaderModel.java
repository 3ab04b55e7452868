/*
 * A discover list item that carries header text, reported as view type 2.
 */
package com.allevan.android.goevent.modules.base.discover.models;

public class HeaderModel extends DiscoverItemBase {

    public String text;

    @Override
    public int getViewType() {
        return 2;
    }

}
