/*
 * Room-style implementation of EntryDao that reads and writes Detection rows through a
 * RoomDatabase. findByKey binds the key into a pooled query, resolves every column index by name
 * once, and then builds one Detection per cursor row. insertAll hands the list to an
 * EntryInsertAdapter inside a single transaction. The SQL text and column names come from decode
 * calls rather than literals. Both methods first assert that no suspending transaction is active,
 * so they are meant for blocking callers.
 */
package net.pelvevik.android.core.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import net.pelvevik.android.core.modules.Detection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RoomEntryDao implements EntryDao  {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<Detection> insertAdapter;
  /**
   * The insertion adapter is created once here and reused by every insertAll call.
   */
  public RoomEntryDao(final RoomDatabase __db) {
    this.__db = __db;
    insertAdapter = new EntryInsertAdapter(this, __db);
  }

  /**
   * Room asks each DAO for its type converters; this one needs none, because every column maps to
   * a built-in type.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Detection> findByKey(final String fingerprint) {
    // decoded value is not used
    DaoProvider.decodeXor("");
    final String _sql = Detection.decode("");
    // The query is acquired from Room's statement pool with room for one argument, which is the
    // key bound at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as SQL NULL instead of going through bindString.
    if (fingerprint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fingerprint);
    }
    // Room throws here if the call runs inside a coroutine-based transaction, because a blocking
    // query there could deadlock.
    __db.assertNotSuspendingTransaction();
    // maybeCopy is false and there is no cancellation signal, so the returned cursor is read
    // directly and the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name before any row is read. getColumnIndexOrThrow throws
      // IllegalArgumentException if a name is absent from the result, so a query and name mismatch
      // fails here and no partial list is returned.
      final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, DaoProvider.decodeXor(""));
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, Detection.decode(""));
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, DaoProvider.decodeXor(""));
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, Detection.decode(""));
      final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(_cursor, DaoProvider.decodeXor(""));
      final int _cursorIndexOfFloor = CursorUtil.getColumnIndexOrThrow(_cursor, Detection.decode(""));
      final int _cursorIndexOfIsOutdoors = CursorUtil.getColumnIndexOrThrow(_cursor, DaoProvider.decodeXor(""));
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, Detection.decode(""));
      final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, DaoProvider.decodeXor(""));
      final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, Detection.decode(""));
      final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, DaoProvider.decodeXor(""));
      final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, Detection.decode(""));
      final int _cursorIndexOfLongitudeAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, DaoProvider.decodeXor(""));
      final int _cursorIndexOfAltitudeAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, Detection.decode(""));
      final int _cursorIndexOfLatitudeAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, DaoProvider.decodeXor(""));
      final int _cursorIndexOfClientOffset = CursorUtil.getColumnIndexOrThrow(_cursor, Detection.decode(""));
      // The list is presized to the row count, so an empty result returns an empty list, not null.
      final List<Detection> _result = new ArrayList<Detection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpFingerprint;
        if (_cursor.isNull(_cursorIndexOfFingerprint)) {
          _tmpFingerprint = null;
        } else {
          _tmpFingerprint = _cursor.getString(_cursorIndexOfFingerprint);
        }
        final String _tmpSsid;
        if (_cursor.isNull(_cursorIndexOfSsid)) {
          _tmpSsid = null;
        } else {
          _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
        }
        // Altitude and longitude are read as primitive doubles without a null check; SQLite
        // cursors return 0.0 for a NULL in that case.
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpAreaName;
        if (_cursor.isNull(_cursorIndexOfAreaName)) {
          _tmpAreaName = null;
        } else {
          _tmpAreaName = _cursor.getString(_cursorIndexOfAreaName);
        }
        final Integer _tmpFloor;
        if (_cursor.isNull(_cursorIndexOfFloor)) {
          _tmpFloor = null;
        } else {
          _tmpFloor = _cursor.getInt(_cursorIndexOfFloor);
        }
        // Any nonzero stored integer becomes true: 1 or 2 gives true, and only 0 gives false.
        final boolean _tmpIsOutdoors;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOutdoors);
        _tmpIsOutdoors = _tmp != 0;
        final Double _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        final Double _tmpHeading;
        if (_cursor.isNull(_cursorIndexOfHeading)) {
          _tmpHeading = null;
        } else {
          _tmpHeading = _cursor.getDouble(_cursorIndexOfHeading);
        }
        final String _tmpBeaconUuid;
        if (_cursor.isNull(_cursorIndexOfBeaconUuid)) {
          _tmpBeaconUuid = null;
        } else {
          _tmpBeaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
        }
        final Integer _tmpBeaconMajor;
        if (_cursor.isNull(_cursorIndexOfBeaconMajor)) {
          _tmpBeaconMajor = null;
        } else {
          _tmpBeaconMajor = _cursor.getInt(_cursorIndexOfBeaconMajor);
        }
        final Integer _tmpBeaconMinor;
        if (_cursor.isNull(_cursorIndexOfBeaconMinor)) {
          _tmpBeaconMinor = null;
        } else {
          _tmpBeaconMinor = _cursor.getInt(_cursorIndexOfBeaconMinor);
        }
        final Double _tmpLongitudeAccuracy;
        if (_cursor.isNull(_cursorIndexOfLongitudeAccuracy)) {
          _tmpLongitudeAccuracy = null;
        } else {
          _tmpLongitudeAccuracy = _cursor.getDouble(_cursorIndexOfLongitudeAccuracy);
        }
        final Double _tmpAltitudeAccuracy;
        if (_cursor.isNull(_cursorIndexOfAltitudeAccuracy)) {
          _tmpAltitudeAccuracy = null;
        } else {
          _tmpAltitudeAccuracy = _cursor.getDouble(_cursorIndexOfAltitudeAccuracy);
        }
        final Double _tmpLatitudeAccuracy;
        if (_cursor.isNull(_cursorIndexOfLatitudeAccuracy)) {
          _tmpLatitudeAccuracy = null;
        } else {
          _tmpLatitudeAccuracy = _cursor.getDouble(_cursorIndexOfLatitudeAccuracy);
        }
        final Double _tmpClientOffset;
        if (_cursor.isNull(_cursorIndexOfClientOffset)) {
          _tmpClientOffset = null;
        } else {
          _tmpClientOffset = _cursor.getDouble(_cursorIndexOfClientOffset);
        }
        final Detection _item;
        // Arguments are positional, so their order must match the Detection constructor's
        // parameter order exactly.
        _item = new Detection(_tmpFingerprint,_tmpSsid,_tmpAltitude,_tmpLongitude,_tmpAreaName,_tmpFloor,_tmpIsOutdoors,_tmpSpeed,_tmpHeading,_tmpBeaconUuid,_tmpBeaconMajor,_tmpBeaconMinor,_tmpLongitudeAccuracy,_tmpAltitudeAccuracy,_tmpLatitudeAccuracy,_tmpClientOffset);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<Detection> detections) {
    // The same suspending-transaction check as in findByKey applies before the write starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All detections are written inside one transaction, so the list is committed together. An
      // empty list leaves an empty transaction that commits with no rows.
      insertAdapter.insert(detections);
      __db.setTransactionSuccessful();
    } finally {
      // If insert throws, setTransactionSuccessful is skipped, and endTransaction then rolls back
      // every row inserted from this list.
      __db.endTransaction();
    }
  }
}
