package net.pelvevik.android.core.database;

import java.util.List;

import net.pelvevik.android.core.modules.ModuleEntry;

public interface BeaconDao {
    List<ModuleEntry> findBeacons(String value);
    void insertBeacons(List<ModuleEntry> items);
    void deleteAllBeacons();
    int countBeacons(String value);
}
