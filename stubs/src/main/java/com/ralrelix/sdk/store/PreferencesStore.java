// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: objects kept as JSON in
// SharedPreferences under their key (getKey).
package com.ralrelix.sdk.store;

import android.content.SharedPreferences;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.json.JsonMappingException;

import java.util.ArrayList;
import java.util.Collection;

public abstract class PreferencesStore {

    private final SharedPreferences preferences;
    private final Class<?> type;

    public PreferencesStore(SharedPreferences preferences, Class<?> type) {
        this.preferences = preferences;
        this.type = type;
    }

    public abstract Object getKey(Object element);

    public Object findById(String id) {
        return parse(preferences.getString(id, null));
    }

    public Collection getAll() {
        Collection<Object> all = new ArrayList<>();
        for (Object json : preferences.getAll().values()) {
            Object element = parse((String) json);
            if (element != null) {
                all.add(element);
            }
        }
        return all;
    }

    private Object parse(String json) {
        try {
            return json == null ? null : new JsonMapper().fromJson(type, json);
        } catch (JsonMappingException e) {
            return null;
        }
    }
}
