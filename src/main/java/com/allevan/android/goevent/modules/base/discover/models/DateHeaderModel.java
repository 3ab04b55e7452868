/*
 * A discover list item that carries date header text, with view type 0.
 */
package com.allevan.android.goevent.modules.base.discover.models;

public class DateHeaderModel extends DiscoverItemBase {

    @Override
    public int getViewType() {
        return 0;
    }

    public String text;

}
