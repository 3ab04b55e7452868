/*
 * Builds two lookup tables, indexed by GalleryStyle ordinal, that give GRID the value 1 and LIST
 * the value 2.
 */
package com.telrenia.module.fancammodule.gallery;

import com.telrenia.module.fancammodule.types.GalleryStyle;

/**
 * Maps {@link GalleryStyle} ordinals to switch case indices.
 */
public final class GalleryStyleSwitchMap {
    /**
     * Sized from values().length, so any style not set below keeps the default 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[GalleryStyle.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        GalleryStyle gridStyle = GalleryStyle.GRID;
        $EnumSwitchMapping$0[gridStyle.ordinal()] = 1;
        GalleryStyle listStyle = GalleryStyle.LIST;
        $EnumSwitchMapping$0[listStyle.ordinal()] = 2;
        // Holds the same two entries as the first table.
        $EnumSwitchMapping$1 = new int[GalleryStyle.values().length];
        $EnumSwitchMapping$1[gridStyle.ordinal()] = 1;
        $EnumSwitchMapping$1[listStyle.ordinal()] = 2;
    }
}
