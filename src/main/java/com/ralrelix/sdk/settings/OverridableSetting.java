/*
 * Decides whether geofencing is allowed by combining the geofence override state from Settings
 * with either the settings' own enabled flag or a local flag. Each instance registers itself with
 * Settings for the two geofence keys and passes matching change events on to the subclass hook
 * onGeofenceSettingChanged, which is left to subclasses to implement.
 */
package com.ralrelix.sdk.settings;

import android.content.ContentResolver;
import android.content.Context;

import com.ralrelix.internal.protocol.ServiceOverrideState;
import com.ralrelix.sdk.config.SettingListener;
import com.ralrelix.sdk.config.Settings;
import com.ralrelix.sdk.controller.ControllerFactory;
import com.ralrelix.sdk.logging.Logger;

public abstract class OverridableSetting implements GeofenceSetting, SettingListener {

    public static final Logger LOG = new Logger(OverridableSetting.class.getName());

    public final ContentResolver contentResolver;
    public Settings settings;
    /**
     * Starts false, so isLocallyAllowed gives false unless the override is ON or this flag is set
     * to true.
     */
    public boolean localAllowed = false;

    public OverridableSetting(Context paramContext, ControllerFactory paramControllerFactory, Settings paramSettings) {
        this.contentResolver = paramContext.getContentResolver();
        this.settings = paramSettings;
        // These key strings match the ones onSettingChanged checks, so a change to either key
        // reaches onGeofenceSettingChanged.
        paramSettings.addListener(this, "allowGeofence");
        paramSettings.addListener(this, "overrideGeofence");
    }

    public boolean isGeofenceAllowed() {
        ServiceOverrideState localServiceOverrideState = this.settings.getGeofenceOverrideState();
        // ON always allows; NOT_SET defers to isGeofenceEnabled; any other state gives false, so
        // NOT_SET with geofencing enabled returns true, while NOT_SET with it disabled returns
        // false.
        return (ServiceOverrideState.ON == localServiceOverrideState) || ((ServiceOverrideState.NOT_SET == localServiceOverrideState) && (this.settings.isGeofenceEnabled()));
    }

    // Like isGeofenceAllowed, but falls back to the local flag when no override is set
    public boolean isLocallyAllowed() {
        ServiceOverrideState localServiceOverrideState = this.settings.getGeofenceOverrideState();
        return (ServiceOverrideState.ON == localServiceOverrideState) || ((ServiceOverrideState.NOT_SET == localServiceOverrideState) && (this.localAllowed));
    }

    public abstract void onGeofenceSettingChanged();

    @Override
    public void onSettingChanged(String paramString, Object paramObject) {
        if (("allowGeofence".equals(paramString)) || ("overrideGeofence".equals(paramString))) {
            onGeofenceSettingChanged();
        }
    }
}
