package net.pelvevik.android.core.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelvevik.android.core.ClientConfig2;
import net.pelvevik.android.core.LocationFix;
import net.pelvevik.android.core.modules.Detection;

public final class LocationDaoImpl implements LocationDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<LocationFix> __insertionAdapterOfLocationFix;

    public LocationDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfLocationFix = new LocationInsertionAdapter(this, database);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // net.pelvevik.android.core.database.LocationDao
    public int count() {
        Detection.decode("");
        String sql = ClientConfig2.decodeString("");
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

    @Override // net.pelvevik.android.core.database.LocationDao
    public List<LocationFix> getAll() {
        Detection.decode("");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(ClientConfig2.decodeString(""), 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, Detection.decode(""));
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, ClientConfig2.decodeString(""));
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, Detection.decode(""));
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, ClientConfig2.decodeString(""));
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, Detection.decode(""));
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, ClientConfig2.decodeString(""));
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, Detection.decode(""));
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, ClientConfig2.decodeString(""));
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, Detection.decode(""));
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, ClientConfig2.decodeString(""));
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, Detection.decode(""));
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, ClientConfig2.decodeString(""));
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                LocationFix locationFix = new LocationFix(query.getLong(columnIndexOrThrow2), query.getDouble(columnIndexOrThrow3), query.getDouble(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.getInt(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7), query.getInt(columnIndexOrThrow), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                locationFix.setStatus(query.isNull(columnIndexOrThrow8) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow8)));
                locationFix.setLatitude(query.getDouble(columnIndexOrThrow9));
                locationFix.setLongitude(query.getDouble(columnIndexOrThrow10));
                locationFix.setEnabled(query.getInt(columnIndexOrThrow12) != 0);
                arrayList.add(locationFix);
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override // net.pelvevik.android.core.database.LocationDao
    public void deleteByIds(List<Integer> ids) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append(Detection.decode(""));
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(ClientConfig2.decodeString(""));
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

    @Override // net.pelvevik.android.core.database.LocationDao
    public void insert(LocationFix location) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfLocationFix.insert(location);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
