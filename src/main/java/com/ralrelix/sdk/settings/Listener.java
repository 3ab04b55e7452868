/*
 * Callback that receives a new OverrideStatus each time one is pushed through onUpdate.
 */
package com.ralrelix.sdk.settings;

public interface Listener {

    void onUpdate(OverrideStatus paramStatus);

}
