package net.pelvevik.android.core.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.pelvevik.android.core.ClientConfigBuilder;
import net.pelvevik.android.core.LocationFix;

final class LocationInsertionAdapter extends EntityInsertionAdapter<LocationFix> {

    LocationInsertionAdapter(LocationDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public String createQuery() {
        return ClientConfigBuilder.xorString("");
    }

    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement statement, LocationFix value) {
        statement.bindLong(1, value.getRank());
        statement.bindLong(2, value.getTimestamp());
        statement.bindDouble(3, value.getAccuracy());
        statement.bindDouble(4, value.getAltitude());
        if (value.getLabel() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.getLabel());
        }
        statement.bindLong(6, value.getRadius());
        statement.bindLong(7, value.getElapsed());
        if (value.getStatus() == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, value.getStatus().intValue());
        }
        statement.bindDouble(9, value.getLatitude());
        statement.bindDouble(10, value.getLongitude());
        if (value.getTag() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, value.getTag());
        }
        statement.bindLong(12, value.isEnabled() ? 1L : 0L);
    }
}
