package net.pelvevik.android.core.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import net.pelvevik.android.core.modules.GeoPoint;

final class ItemInsertionAdapter extends EntityInsertionAdapter<GeoPoint> {
    ItemInsertionAdapter(final ItemDaoImpl dao, RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return DaoProvider.decodeXor("");
    }

    @Override
    public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
                        final GeoPoint value) {
        if (value.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.getId());
        }
        if (value.getLabel() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getLabel());
        }
        statement.bindDouble(3, value.getLatitude());
        statement.bindDouble(4, value.getLongitude());
        statement.bindLong(5, value.getFloor());
        statement.bindLong(6, value.getAccuracy());
    }
}
