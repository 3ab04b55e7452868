package net.pelvevik.android.core.database;

import java.util.List;

import net.pelvevik.android.core.modules.Stamp;

public interface ZoneDao {
    int countZones();
    List<Stamp> getAllZones();
    void deleteZonesByIds(List<Integer> ids);
}
