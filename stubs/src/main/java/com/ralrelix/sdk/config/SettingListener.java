// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: is told when a setting changes.
package com.ralrelix.sdk.config;

public interface SettingListener {

    void onSettingChanged(String name, Object value);
}
