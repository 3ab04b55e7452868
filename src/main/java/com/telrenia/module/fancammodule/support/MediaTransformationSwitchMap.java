/*
 * Builds a table, indexed by PTMediaTransformation ordinal, that numbers CIRCULAR, FIT_CENTER,
 * CENTER_CROP and CENTER_INSIDE as 1 to 4 in that order.
 */
package com.telrenia.module.fancammodule.support;

import com.telrenia.module.ptcore.media.PTMediaTransformation;

/**
 * Maps {@link PTMediaTransformation} ordinals to switch case indices.
 */
public final class MediaTransformationSwitchMap {
    /**
     * Any transformation not set below keeps 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[PTMediaTransformation.values().length];

    static {
        $EnumSwitchMapping$0[PTMediaTransformation.CIRCULAR.ordinal()] = 1;
        $EnumSwitchMapping$0[PTMediaTransformation.FIT_CENTER.ordinal()] = 2;
        $EnumSwitchMapping$0[PTMediaTransformation.CENTER_CROP.ordinal()] = 3;
        $EnumSwitchMapping$0[PTMediaTransformation.CENTER_INSIDE.ordinal()] = 4;
    }
}
