package net.pelvevik.android.core.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import net.pelvevik.android.core.PollState;

final class BeaconClearQuery extends SharedSQLiteStatement {
    BeaconClearQuery(BeaconDaoImpl dao, RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        PollState.xorString("");
        return PollState.xorString("");
    }
}
