/*
 * Contract for a startable, stoppable controller that holds a GeofenceSetting and receives
 * override status and a progress callback.
 */
package com.ralrelix.sdk.settings;

import com.ralrelix.sdk.progress.ProgressCallback;

public interface Controller {

    void start();

    void stop();

    GeofenceSetting getSession();

    void setStatus(OverrideStatus paramSettingsOverrideStatus);

    void setSession(GeofenceSetting paramSession);

    void setCallback(ProgressCallback paramProgressCallback);

}
