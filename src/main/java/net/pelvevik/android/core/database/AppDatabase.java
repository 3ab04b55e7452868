package net.pelvevik.android.core.database;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract BeaconDao beaconDao();
    public abstract TagDao tagDao();
    public abstract ZoneDao zoneDao();
    public abstract LocationDao sensorDao();
    public abstract ConfigDao recordDao();
    public abstract ModuleSampleDao unitDao();
    public abstract EntryDao settingDao();
    public abstract ItemDao itemDao();
}
