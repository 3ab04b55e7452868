/*
 * Callback with one no-argument method, onBack, that returns nothing.
 */
package com.telrenia.module.fancammodule.camera.capture;

public interface OnBackListener {

    void onBack();

}
