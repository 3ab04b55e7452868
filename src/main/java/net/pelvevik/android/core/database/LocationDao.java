package net.pelvevik.android.core.database;

import java.util.List;

import net.pelvevik.android.core.LocationFix;

public interface LocationDao {
    int count();

    void deleteByIds(List<Integer> ids);

    List<LocationFix> getAll();

    void insert(LocationFix location);
}
