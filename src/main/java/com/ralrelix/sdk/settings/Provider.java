/*
 * A Listener that also reports the current OverrideStatus and accepts further listeners.
 */
package com.ralrelix.sdk.settings;

public interface Provider extends Listener {

    OverrideStatus getStatus();

    void addListener(Listener paramListener);

}
