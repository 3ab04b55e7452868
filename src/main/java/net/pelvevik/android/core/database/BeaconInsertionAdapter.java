package net.pelvevik.android.core.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import net.pelvevik.android.core.ClientConfig2;
import net.pelvevik.android.core.modules.ModuleEntry;

final class BeaconInsertionAdapter extends EntityInsertionAdapter<ModuleEntry> {
    final BeaconDaoImpl beaconDao;

    BeaconInsertionAdapter(BeaconDaoImpl dao, RoomDatabase __db) {
        super(__db);
        this.beaconDao = dao;
    }

    @Override
    public String createQuery() {
        return ClientConfig2.decodeString("");
    }

    @Override
    public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
                        final ModuleEntry value) {
        if (value.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.getId());
        }
        if (value.getLabel() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getLabel());
        }
        if (value.getValue() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.getValue());
        }
        statement.bindLong(4, value.getPriority());
        if (value.getUnit() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.getUnit());
        }
        if (value.getSource() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, beaconDao.deviceTypeToString(value.getSource()));
        }
    }
}
