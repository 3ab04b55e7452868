package net.pelvevik.android.core.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import net.pelvevik.android.core.modules.Detection;
import net.pelvevik.android.core.modules.Record;

final class TagInsertionAdapter extends EntityInsertionAdapter<Record> {
    TagInsertionAdapter(final TagDaoImpl dao, RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return Detection.decode("");
    }

    @Override
    public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
                        final Record value) {
        statement.bindLong(1, value.getRank());
        if (value.getName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getName());
        }
        statement.bindLong(3, value.getStart());
        statement.bindLong(4, value.getEnd());
        statement.bindLong(5, value.getWeight());
    }
}
