package net.pelvevik.android.core.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import net.pelvevik.android.core.ClientConfigBuilder;
import net.pelvevik.android.core.modules.ModuleEntry;

final class ItemClearQuery extends SharedSQLiteStatement {
    ItemClearQuery(final ItemDaoImpl dao, RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        ModuleEntry.decode("");
        return ClientConfigBuilder.xorString("");
    }
}
