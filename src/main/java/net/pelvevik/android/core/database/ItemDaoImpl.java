package net.pelvevik.android.core.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelvevik.android.core.events.Subscription2;
import net.pelvevik.android.core.modules.GeoPoint;
import net.pelvevik.android.core.modules.Snapshot;

public final class ItemDaoImpl implements ItemDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<GeoPoint> insertionAdapter;

    public ItemDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new ItemInsertionAdapter(this, database);
        new ItemClearQuery(this, database);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<GeoPoint> findItems(final String value) {
        Subscription2.decode("");
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(Snapshot.decode(""), 1);
        int _argIndex = 1;
        if (value == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, value);
        }
        database.assertNotMainThread();
        final Cursor cursor = androidx.room.util.DBUtil.query(database, statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Subscription2.decode(""));
            final int _cursorIndexOfLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Snapshot.decode(""));
            final int _cursorIndexOfLatitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Subscription2.decode(""));
            final int _cursorIndexOfLongitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Snapshot.decode(""));
            final int _cursorIndexOfFloor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Subscription2.decode(""));
            final int _cursorIndexOfAccuracy = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Snapshot.decode(""));
            final List<GeoPoint> _result = new ArrayList<GeoPoint>(cursor.getCount());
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
                final double _tmpLatitude;
                _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmpFloor;
                _tmpFloor = cursor.getInt(_cursorIndexOfFloor);
                final int _tmpAccuracy;
                _tmpAccuracy = cursor.getInt(_cursorIndexOfAccuracy);
                final GeoPoint _item = new GeoPoint(_tmpId,_tmpLabel,_tmpLatitude,_tmpLongitude,_tmpFloor,_tmpAccuracy);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insertItems(final List<GeoPoint> items) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            insertionAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
