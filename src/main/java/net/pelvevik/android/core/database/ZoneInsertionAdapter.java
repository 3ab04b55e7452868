package net.pelvevik.android.core.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import net.pelvevik.android.core.ClientConfigBuilder;
import net.pelvevik.android.core.modules.Stamp;

final class ZoneInsertionAdapter extends EntityInsertionAdapter<Stamp> {
    ZoneInsertionAdapter(final ModuleInfoDao dao, RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return ClientConfigBuilder.xorString("");
    }

    @Override
    public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
                        final Stamp value) {
        statement.bindLong(1, value.getRank());
        if (value.getLabel() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getLabel());
        }
        statement.bindLong(3, value.getTime());
    }
}
