package com.telrenia.module.fancammodule.camera.overlaylist;

import com.telrenia.module.fancammodule.types.PTOverlay;

/**
 * Implemented by whoever reacts when an overlay is chosen. Return true once this listener has
 * handled the selection.
 */
public interface OverlaySelectListener {

    /**
     * @param overlay - the chosen overlay image
     * @return whether or not the listener consumed the event
     */
    boolean onOverlaySelected(PTOverlay overlay);

}
