package net.pelvevik.android.core.database;

import net.pelvevik.android.core.modules.Settings2;

public interface ConfigDao {
    Settings2 get(String file);

    void insert(Settings2 settings);
}
