package net.pelvevik.android.core.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelvevik.android.core.events.Subscription2;
import net.pelvevik.android.core.modules.Record;
import net.pelvevik.android.core.modules.Sample;

public final class TagDaoImpl implements TagDao {
    private final RoomDatabase database;

    public TagDaoImpl(final RoomDatabase database) {
        this.database = database;
        new TagInsertionAdapter(this, database);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public int countTags() {
        Subscription2.decode("");
        final String _sql = Sample.decode("");
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 0);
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

    @Override
    public List<Record> getAllTags() {
        Sample.decode("");
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(Subscription2.decode(""), 0);
        database.assertNotMainThread();
        final Cursor cursor = androidx.room.util.DBUtil.query(database, statement, false, null);
        try {
            final int _cursorIndexOfRank = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Sample.decode(""));
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Subscription2.decode(""));
            final int _cursorIndexOfStart = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Sample.decode(""));
            final int _cursorIndexOfEnd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Subscription2.decode(""));
            final int _cursorIndexOfWeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, Sample.decode(""));
            final List<Record> _result = new ArrayList<Record>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int _tmpRank;
                _tmpRank = cursor.getInt(_cursorIndexOfRank);
                final String _tmpName;
                if (cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = cursor.getString(_cursorIndexOfName);
                }
                final long _tmpStart;
                _tmpStart = cursor.getLong(_cursorIndexOfStart);
                final long _tmpEnd;
                _tmpEnd = cursor.getLong(_cursorIndexOfEnd);
                final int _tmpWeight;
                _tmpWeight = cursor.getInt(_cursorIndexOfWeight);
                final Record _item = new Record(_tmpName,_tmpStart,_tmpEnd,_tmpWeight,_tmpRank);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void deleteTagsByIds(final List<Integer> ids) {
        database.assertNotMainThread();
        final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append(Subscription2.decode(""));
        final int _inputSize = ids.size();
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(Sample.decode(""));
        final String _sql = _stringBuilder.toString();
        final androidx.sqlite.db.SupportSQLiteStatement statement = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ids) {
            if (_item == null) {
                statement.bindNull(_argIndex);
            } else {
                statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
