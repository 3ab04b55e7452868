package net.pelvevik.android.core.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.pelvevik.android.core.ClientConfigBuilder;
import net.pelvevik.android.core.modules.Span;

final class ModuleSampleInsertionAdapter extends EntityInsertionAdapter<Span> {

    ModuleSampleInsertionAdapter(RoomRecordDao dao, RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public String createQuery() {
        return ClientConfigBuilder.xorString("");
    }

    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement stmt, Span value) {
        stmt.bindLong(1, value.getRank());
        stmt.bindLong(2, value.getStart());
        stmt.bindLong(3, value.getEnd());
        if (value.getValue() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindDouble(4, value.getValue());
        }
    }
}
