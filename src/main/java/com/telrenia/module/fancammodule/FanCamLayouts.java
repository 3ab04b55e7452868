/*
 * Exposes four layout resource ids from the app's R class as constants, so code in this package
 * can refer to them.
 */
package com.telrenia.module.fancammodule;

import fm.golive.copenhellf6afdf3d.R;

/** The layouts of the fan cam screens. */
public final class FanCamLayouts {
    public static final int activity_container = R.layout.activity_container;
    public static final int fragment_gallery = R.layout.fragment_gallery;
    public static final int fragment_gallery_pager = R.layout.fragment_gallery_pager;
    public static final int item_overlay_list = R.layout.item_overlay_list;
}
