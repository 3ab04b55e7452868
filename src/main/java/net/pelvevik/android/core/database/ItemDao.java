package net.pelvevik.android.core.database;

import java.util.List;

import net.pelvevik.android.core.modules.GeoPoint;

public interface ItemDao {
    List<GeoPoint> findItems(String label);
    void insertItems(List<GeoPoint> items);
}
