/*
 * Room insertion adapter that turns one Detection into the sixteen parameters of an insert
 * statement whose SQL text comes from createQuery. RoomEntryDao builds one instance with its
 * database and passes whole lists to the inherited insert method. For each entity, that method
 * binds the entity through bind and runs the compiled statement.
 */
package net.pelvevik.android.core.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.pelvevik.android.core.events.Subscription2;
import net.pelvevik.android.core.modules.Detection;

final class EntryInsertAdapter extends EntityInsertionAdapter<Detection> {
  /**
   * Only the database reaches the superclass; the DAO argument is not stored.
   */
  EntryInsertAdapter(final RoomEntryDao _this, final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // The SQL text is produced at run time by Subscription2.decode. Its placeholder count must
    // match the sixteen indexes filled in bind.
    return Subscription2.decode("");
  }

  @Override
  public void bind(final SupportSQLiteStatement statement, final Detection entity) {
    // Each nullable reference field is checked first, so a missing value is bound as SQL NULL
    // rather than passed to bindString.
    if (entity.getId() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getId());
    }
    if (entity.getAddress() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getAddress());
    }
    // Latitude and longitude are primitive doubles, so they are bound without a null check.
    statement.bindDouble(3, entity.getLatitude());
    statement.bindDouble(4, entity.getLongitude());
    if (entity.getModel() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getModel());
    }
    if (entity.getRssi() == null) {
      statement.bindNull(6);
    } else {
      // The boxed integer is widened to long for bindLong, so a value of -70 binds as -70L.
      statement.bindLong(6, entity.getRssi());
    }
    final int _tmp;
    // The boolean is stored as an integer: true binds 1 and false binds 0.
    _tmp = entity.getActive() ? 1 : 0;
    statement.bindLong(7, _tmp);
    if (entity.getAltitude() == null) {
      statement.bindNull(8);
    } else {
      statement.bindDouble(8, entity.getAltitude());
    }
    if (entity.getHeading() == null) {
      statement.bindNull(9);
    } else {
      statement.bindDouble(9, entity.getHeading());
    }
    if (entity.getVendor() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.getVendor());
    }
    if (entity.getChannel() == null) {
      statement.bindNull(11);
    } else {
      statement.bindLong(11, entity.getChannel());
    }
    if (entity.getTxPower() == null) {
      statement.bindNull(12);
    } else {
      statement.bindLong(12, entity.getTxPower());
    }
    if (entity.getSpeed() == null) {
      statement.bindNull(13);
    } else {
      statement.bindDouble(13, entity.getSpeed());
    }
    if (entity.getAccuracy() == null) {
      statement.bindNull(14);
    } else {
      statement.bindDouble(14, entity.getAccuracy());
    }
    if (entity.getBearing() == null) {
      statement.bindNull(15);
    } else {
      statement.bindDouble(15, entity.getBearing());
    }
    if (entity.getDistance() == null) {
      statement.bindNull(16);
    } else {
      statement.bindDouble(16, entity.getDistance());
    }
  }
}
