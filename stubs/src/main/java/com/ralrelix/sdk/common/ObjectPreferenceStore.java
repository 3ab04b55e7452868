// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: one object kept as JSON in
// SharedPreferences under toKey(object).
package com.ralrelix.sdk.common;

import android.content.SharedPreferences;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.json.JsonMappingException;

import java.io.IOException;

public abstract class ObjectPreferenceStore {

    private final SharedPreferences preferences;
    private final Class<?> type;

    public ObjectPreferenceStore(SharedPreferences preferences, Class<?> type) {
        this.preferences = preferences;
        this.type = type;
    }

    public abstract Object toKey(Object object);

    public Object read(String key) {
        try {
            String json = preferences.getString(key, null);
            return json == null ? null : new JsonMapper().fromJson(type, json);
        } catch (JsonMappingException e) {
            return null;
        }
    }

    public void write(Object object) throws IOException {
        if (!preferences.edit().putString(String.valueOf(toKey(object)), JsonMapper.toJson(object, 0)).commit()) {
            throw new IOException("Could not write " + toKey(object));
        }
    }
}
