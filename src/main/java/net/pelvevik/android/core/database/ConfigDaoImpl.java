package net.pelvevik.android.core.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

import net.pelvevik.android.core.ClientConfigBuilder;
import net.pelvevik.android.core.modules.Settings2;

public final class ConfigDaoImpl implements ConfigDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Settings2> __insertionAdapterOfSettings2;

    public ConfigDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSettings2 = new ConfigInsertionAdapter(this, database);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // net.pelvevik.android.core.database.ConfigDao
    public void insert(Settings2 settings) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSettings2.insert(settings);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // net.pelvevik.android.core.database.ConfigDao
    public Settings2 get(String name) {
        DaoProvider.decodeXor("");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(ClientConfigBuilder.xorString(""), 1);
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, DaoProvider.decodeXor(""));
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, ClientConfigBuilder.xorString(""));
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, DaoProvider.decodeXor(""));
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, ClientConfigBuilder.xorString(""));
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, DaoProvider.decodeXor(""));
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, ClientConfigBuilder.xorString(""));
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, DaoProvider.decodeXor(""));
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, ClientConfigBuilder.xorString(""));
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, DaoProvider.decodeXor(""));
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, ClientConfigBuilder.xorString(""));
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, DaoProvider.decodeXor(""));
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, ClientConfigBuilder.xorString(""));
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, DaoProvider.decodeXor(""));
            Settings2 settings = null;
            if (query.moveToFirst()) {
                String storedName = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                List<String> _tmpTags = StringListConverter.splitStrings(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                List<String> _tmpAliases = StringListConverter.splitStrings(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                Long startTime = query.isNull(columnIndexOrThrow4) ? null : Long.valueOf(query.getLong(columnIndexOrThrow4));
                Long endTime = query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5));
                Integer enabledInt = query.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow6));
                Boolean enabled = enabledInt == null ? null : Boolean.valueOf(enabledInt.intValue() != 0);
                Integer activeInt = query.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow7));
                Boolean active = activeInt == null ? null : Boolean.valueOf(activeInt.intValue() != 0);
                Integer cachedInt = query.isNull(columnIndexOrThrow8) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow8));
                Boolean cached = cachedInt == null ? null : Boolean.valueOf(cachedInt.intValue() != 0);
                Double ratio = query.isNull(columnIndexOrThrow9) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow9));
                Integer visibleInt = query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10));
                Boolean visible = visibleInt == null ? null : Boolean.valueOf(visibleInt.intValue() != 0);
                Integer sharedInt = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                settings = new Settings2(storedName, _tmpTags, _tmpAliases, startTime, endTime, enabled, active, cached, ratio, visible, sharedInt == null ? null : Boolean.valueOf(sharedInt.intValue() != 0), query.isNull(columnIndexOrThrow12) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow12)), query.isNull(columnIndexOrThrow13) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow13)));
            }
            return settings;
        } finally {
            query.close();
            statement.release();
        }
    }
}
