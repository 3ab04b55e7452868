/*
 * Checked exception that carries another throwable as its cause.
 */
package com.allevan.android.goevent.modules.photobooth;

public class PhotoBoothException extends Exception {

    public PhotoBoothException(Throwable t) {
        super(t);
    }
}
