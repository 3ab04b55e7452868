package net.pelvevik.android.core.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.pelvevik.android.core.modules.Settings2;

final class ConfigInsertionAdapter extends EntityInsertionAdapter<Settings2> {

    ConfigInsertionAdapter(ConfigDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public String createQuery() {
        return DaoProvider.decodeXor("");
    }

    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement statement, Settings2 value) {
        if (value.getName() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.getName());
        }
        String _tmp = StringListConverter.joinStrings(value.getTags());
        if (_tmp == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _tmp);
        }
        String _tmp2 = StringListConverter.joinStrings(value.getAliases());
        if (_tmp2 == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, _tmp2);
        }
        if (value.getStartTime() == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, value.getStartTime());
        }
        if (value.getEndTime() == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, value.getEndTime());
        }
        Integer _tmp3 = null;
        Integer _tmp4 = value.getEnabled() == null ? null : Integer.valueOf(value.getEnabled().booleanValue() ? 1 : 0);
        if (_tmp4 == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, _tmp4.intValue());
        }
        Integer _tmp5 = value.getActive() == null ? null : Integer.valueOf(value.getActive().booleanValue() ? 1 : 0);
        if (_tmp5 == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, _tmp5.intValue());
        }
        Integer _tmp6 = value.getCached() == null ? null : Integer.valueOf(value.getCached().booleanValue() ? 1 : 0);
        if (_tmp6 == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, _tmp6.intValue());
        }
        if (value.getRatio() == null) {
            statement.bindNull(9);
        } else {
            statement.bindDouble(9, value.getRatio());
        }
        Integer _tmp7 = value.getVisible() == null ? null : Integer.valueOf(value.getVisible().booleanValue() ? 1 : 0);
        if (_tmp7 == null) {
            statement.bindNull(10);
        } else {
            statement.bindLong(10, _tmp7.intValue());
        }
        if (value.getShared() != null) {
            _tmp3 = Integer.valueOf(value.getShared().booleanValue() ? 1 : 0);
        }
        if (_tmp3 == null) {
            statement.bindNull(11);
        } else {
            statement.bindLong(11, _tmp3.intValue());
        }
        if (value.getCount() == null) {
            statement.bindNull(12);
        } else {
            statement.bindLong(12, value.getCount().intValue());
        }
        if (value.getLimit() == null) {
            statement.bindNull(13);
        } else {
            statement.bindLong(13, value.getLimit().intValue());
        }
    }
}
