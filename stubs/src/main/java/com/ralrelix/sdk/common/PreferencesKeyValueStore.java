// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's values by key.
// Nothing records a consent here (as with the OneTrust stand-in), so every value reads as its default.
package com.ralrelix.sdk.common;

public class PreferencesKeyValueStore implements KeyValueStore {

    public <T> T get(String key, Class<T> type, T defaultValue) {
        return defaultValue;
    }
}
