// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: values of one class kept in the
// SharedPreferences of that name.
package com.ralrelix.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentStore<T> {

    public final SharedPreferences preferences;
    public final Class<T> type;

    public PersistentStore(Context context, String name, Class<T> type) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.type = type;
    }
}
