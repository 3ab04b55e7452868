package net.pelvevik.android.core.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelvevik.android.core.modules.BeaconType;
import net.pelvevik.android.core.modules.ModuleEntry;

public final class BeaconDaoImpl implements BeaconDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ModuleEntry> insertionAdapter;

    private final SharedSQLiteStatement clearQuery;

    public BeaconDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new BeaconInsertionAdapter(this, database);
        this.clearQuery = new BeaconClearQuery(this, database);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    final String deviceTypeToString(final BeaconType _value) {
        if (_value == null) {
            return ((String) null);
        }
        switch (_value) {
            case EDDYSTONE:
                return DaoProvider.decodeXor("");
            case IBEACON:
                return ModuleEntry.decode("");
            default:
                throw new IllegalArgumentException(DaoProvider.decodeXor("") + _value);
        }
    }

    private BeaconType stringToDeviceType(final String _value) {
        if (_value == null) {
            return ((net.pelvevik.android.core.modules.BeaconType) null);
        }
        if (_value.equals(ModuleEntry.decode(""))) {
            return BeaconType.EDDYSTONE;
        }
        if (_value.equals(DaoProvider.decodeXor(""))) {
            return BeaconType.IBEACON;
        }
        throw new IllegalArgumentException(ModuleEntry.decode("") + _value);
    }

    @Override
    public List<ModuleEntry> findBeacons(final String value) {
        DaoProvider.decodeXor("");
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(ModuleEntry.decode(""), 1);
        int _argIndex = 1;
        if (value == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, value);
        }
        database.assertNotMainThread();
        final Cursor cursor = androidx.room.util.DBUtil.query(database, statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, DaoProvider.decodeXor(""));
            final int _cursorIndexOfLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, ModuleEntry.decode(""));
            final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, DaoProvider.decodeXor(""));
            final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, ModuleEntry.decode(""));
            final int _cursorIndexOfUnit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, DaoProvider.decodeXor(""));
            final int _cursorIndexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, ModuleEntry.decode(""));
            final List<ModuleEntry> _result = new ArrayList<ModuleEntry>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String _tmpId;
                if (cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = cursor.getString(_cursorIndexOfId);
                }
                final String _tmpLabel;
                if (cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = cursor.getString(_cursorIndexOfLabel);
                }
                final String _tmpValue;
                if (cursor.isNull(_cursorIndexOfValue)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = cursor.getString(_cursorIndexOfValue);
                }
                final int _tmpPriority;
                _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
                final String _tmpUnit;
                if (cursor.isNull(_cursorIndexOfUnit)) {
                    _tmpUnit = null;
                } else {
                    _tmpUnit = cursor.getString(_cursorIndexOfUnit);
                }
                final BeaconType _tmpSource;
                final String _tmp;
                _tmp = cursor.getString(_cursorIndexOfSource);
                _tmpSource = stringToDeviceType(_tmp);
                final ModuleEntry _item = new ModuleEntry(_tmpId,_tmpLabel,_tmpValue,_tmpPriority,_tmpUnit,_tmpSource);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insertBeacons(final List<ModuleEntry> items) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            insertionAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAllBeacons() {
        database.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement statement = clearQuery.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearQuery.release(statement);
        }
    }

    @Override
    public int countBeacons(final String value) {
        DaoProvider.decodeXor("");
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(ModuleEntry.decode(""), 1);
        int _argIndex = 1;
        if (value == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, value);
        }
        database.assertNotMainThread();
        final Cursor cursor = androidx.room.util.DBUtil.query(database, statement, false, null);
        try {
            final int _result;
            if (cursor.moveToFirst()) {
                _result = cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
