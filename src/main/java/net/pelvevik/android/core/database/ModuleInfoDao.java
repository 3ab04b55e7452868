package net.pelvevik.android.core.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelvevik.android.core.PollState;
import net.pelvevik.android.core.modules.ModuleEntry;
import net.pelvevik.android.core.modules.Stamp;

public final class ModuleInfoDao implements ZoneDao {
    private final RoomDatabase __db;

    public ModuleInfoDao(RoomDatabase database) {
        this.__db = database;
        // The insertion adapter is built but not kept.
        new ZoneInsertionAdapter(this, database);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // net.pelvevik.android.core.database.ZoneDao
    public int countZones() {
        ModuleEntry.decode("");
        String sql = PollState.xorString("");
        int count = 0;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            if (query.moveToFirst()) {
                count = query.getInt(0);
            }
            return count;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override // net.pelvevik.android.core.database.ZoneDao
    public List<Stamp> getAllZones() {
        PollState.xorString("");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(ModuleEntry.decode(""), 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, PollState.xorString(""));
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, ModuleEntry.decode(""));
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, PollState.xorString(""));
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new Stamp(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getInt(columnIndexOrThrow)));
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override // net.pelvevik.android.core.database.ZoneDao
    public void deleteZonesByIds(List<Integer> ids) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append(ModuleEntry.decode(""));
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(PollState.xorString(""));
        SupportSQLiteStatement compiledStatement = this.__db.compileStatement(builder.toString());
        int index = 1;
        for (Integer bindValue : ids) {
            if (bindValue == null) {
                compiledStatement.bindNull(index);
            } else {
                compiledStatement.bindLong(index, bindValue.intValue());
            }
            index++;
        }
        this.__db.beginTransaction();
        try {
            compiledStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
