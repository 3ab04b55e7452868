// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: objects kept as JSON in
// SharedPreferences under their key (getKey), saved at once or in a transaction.
package com.ralrelix.sdk.store;

import android.content.SharedPreferences;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.json.JsonMappingException;

import java.io.IOException;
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

    public void save(Object element) throws IOException {
        PreferencesTransaction transaction = beginTransaction();
        save(transaction, element);
        transaction.commit();
    }

    public void save(Store.Transaction transaction, Object element) {
        ((PreferencesTransaction) transaction).editor.putString(String.valueOf(getKey(element)),
                JsonMapper.toJson(element, 0));
    }

    public PreferencesTransaction beginTransaction() {
        return new PreferencesTransaction(preferences.edit());
    }

    private Object parse(String json) {
        try {
            return json == null ? null : new JsonMapper().fromJson(type, json);
        } catch (JsonMappingException e) {
            return null;
        }
    }

    public static class PreferencesTransaction implements Store.Transaction {

        private final SharedPreferences.Editor editor;
        private boolean cancelled;

        PreferencesTransaction(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void commit() throws IOException {
            if (!cancelled && !editor.commit()) {
                throw new IOException("Could not write the preferences");
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
