/*
 * Room-style implementation of ModuleSampleDao over a RoomDatabase: it counts rows, reads every
 * row as a Span, and deletes rows by a list of ids. The two reads acquire a pooled statement,
 * query through DBUtil, and close the cursor and release the statement in finally. The delete
 * builds its SQL with one placeholder per id and runs it inside a transaction. The SQL text and
 * column names come from decode calls.
 */
package net.pelvevik.android.core.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.pelvevik.android.core.ClientConfig2;
import net.pelvevik.android.core.modules.ModuleEntry;
import net.pelvevik.android.core.modules.Span;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RoomRecordDao implements ModuleSampleDao  {
  private final RoomDatabase __db;
  /**
   * Only the database is kept; each method compiles or acquires its own statement.
   */
  public RoomRecordDao(final RoomDatabase __db) {
    this.__db = __db;
    // the adapter instance is created but not kept
    new ModuleSampleInsertionAdapter(this, __db);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int count() {
    // decoded value is not used
    ModuleEntry.decode("");
    final String _sql = ClientConfig2.decodeString("");
    // Zero arguments are declared because this query binds nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The count is the first column of the first row. If the cursor has no row, the result falls
      // back to 0 rather than throwing.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Span> getAll() {
    // decoded value is not used
    ModuleEntry.decode("");
    final String _sql = ClientConfig2.decodeString("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All four column indexes are resolved by name before iteration; a missing name throws
      // before any Span is built.
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, ModuleEntry.decode(""));
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, ClientConfig2.decodeString(""));
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, ModuleEntry.decode(""));
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, ClientConfig2.decodeString(""));
      final List<Span> _result = new ArrayList<Span>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Rank and both times are primitives read without null checks; only the value column keeps
        // NULL as a null Double.
        final int _tmpRank;
        _tmpRank = _cursor.getInt(_cursorIndexOfRank);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final Double _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
        }
        final Span _item;
        // The Span constructor takes start, end, value and then rank, which is not the order the
        // columns were read in.
        _item = new Span(_tmpStartTime,_tmpEndTime,_tmpValue,_tmpRank);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByIds(final List<Integer> recordIDs) {
    // recordIDs must be non-null, because its size is read to build the SQL.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(ModuleEntry.decode(""));
    final int _inputSize = recordIDs.size();
    // One placeholder is appended per id between the decoded prefix and suffix: three ids give
    // "?,?,?". An empty list appends none.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(ClientConfig2.decodeString(""));
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call, because its placeholder count depends on the
    // list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order starting at index 1. A null element binds SQL NULL, and
    // duplicate ids are simply bound twice.
    for (Integer _item : recordIDs) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete runs in its own transaction; if executeUpdateDelete throws, endTransaction rolls
    // the change back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
