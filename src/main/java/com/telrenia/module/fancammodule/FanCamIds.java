/*
 * Copies the fan cam screens' view ids from R.id into constants, each one equal to the R.id entry
 * of the same name.
 */
package com.telrenia.module.fancammodule;

import fm.golive.copenhellf6afdf3d.R;

/** The view ids the fan cam screens find in their layouts. */
public final class FanCamIds {
    public static final int btn_camera = R.id.btn_camera;
    public static final int btn_gallery_style = R.id.btn_gallery_style;
    public static final int content = R.id.content;
    public static final int empty_view = R.id.empty_view;
    public static final int gallery_pager = R.id.gallery_pager;
    public static final int overlay_view = R.id.overlay_view;
    public static final int recycler_view = R.id.recycler_view;
    public static final int tab_layout = R.id.tab_layout;
    public static final int toolbar = R.id.toolbar;
}
