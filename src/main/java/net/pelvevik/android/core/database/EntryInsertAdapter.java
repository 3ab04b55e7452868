package net.pelvevik.android.core.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.pelvevik.android.core.events.EventStringDecoder;
import net.pelvevik.android.core.modules.Entry;

final class EntryInsertAdapter extends EntityInsertionAdapter<Entry> {
  EntryInsertAdapter(final RoomEntryDao _this, final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return EventStringDecoder.decode("");
  }

  @Override
  public void bind(final SupportSQLiteStatement statement, final Entry entity) {
    if (entity.getFingerprint() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getFingerprint());
    }
    if (entity.getSsid() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getSsid());
    }
    statement.bindDouble(3, entity.getAltitude());
    statement.bindDouble(4, entity.getLongitude());
    if (entity.getAreaName() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getAreaName());
    }
    if (entity.getFloor() == null) {
      statement.bindNull(6);
    } else {
      statement.bindLong(6, entity.getFloor());
    }
    final int _tmp;
    _tmp = entity.isOutdoors() ? 1 : 0;
    statement.bindLong(7, _tmp);
    if (entity.getSpeed() == null) {
      statement.bindNull(8);
    } else {
      statement.bindDouble(8, entity.getSpeed());
    }
    if (entity.getHeading() == null) {
      statement.bindNull(9);
    } else {
      statement.bindDouble(9, entity.getHeading());
    }
    if (entity.getBeaconUuid() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.getBeaconUuid());
    }
    if (entity.getBeaconMajor() == null) {
      statement.bindNull(11);
    } else {
      statement.bindLong(11, entity.getBeaconMajor());
    }
    if (entity.getBeaconMinor() == null) {
      statement.bindNull(12);
    } else {
      statement.bindLong(12, entity.getBeaconMinor());
    }
    if (entity.getLongitudeAccuracy() == null) {
      statement.bindNull(13);
    } else {
      statement.bindDouble(13, entity.getLongitudeAccuracy());
    }
    if (entity.getAltitudeAccuracy() == null) {
      statement.bindNull(14);
    } else {
      statement.bindDouble(14, entity.getAltitudeAccuracy());
    }
    if (entity.getLatitudeAccuracy() == null) {
      statement.bindNull(15);
    } else {
      statement.bindDouble(15, entity.getLatitudeAccuracy());
    }
    if (entity.getClientOffset() == null) {
      statement.bindNull(16);
    } else {
      statement.bindDouble(16, entity.getClientOffset());
    }
  }
}
