/*
 * Callback whose single method receives one String result.
 */
package com.telrenia.module.fancammodule.camera.capture;

public interface StringCallback {
    void onResult(String result);
}
