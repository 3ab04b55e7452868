/*
 * Concrete AppDatabase that builds its SQLite open helper and invalidation tracker and hands out
 * eight DAOs. Each DAO accessor builds its implementation on the first call and caches it, so
 * later callers share one instance. clearAllTables runs a fixed series of statements in one
 * transaction and must be called off the main thread. Three package-private methods expose Room's
 * protected callback list, database field and tracker setup to other classes in this package.
 */
package net.pelvevik.android.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;

import net.pelvevik.android.core.modules.Detection;
import net.pelvevik.android.core.modules.ModuleEntry;

public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Schema version given to DatabaseCallback when the open helper is built.
     */
    private static final int VERSION = 1;

    /**
     * Each field is set once by its accessor. It is volatile so that a thread reading a non-null
     * value outside the lock also sees the fully built DAO.
     */
    private volatile BeaconDao _beaconDao;
    private volatile TagDao _tagDao;
    private volatile ZoneDao _zoneDao;
    private volatile LocationDao _sensorDao;
    private volatile ConfigDao _recordDao;
    private volatile ModuleSampleDao _unitDao;
    private volatile EntryDao _settingDao;
    private volatile ItemDao _itemDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new DatabaseCallback(this, VERSION), ModuleEntry.decode(""), Detection.decode(""));
        // The helper opens the file under the configuration's name, with RoomOpenHelper as its
        // callback, so creating or upgrading goes through DatabaseCallback with this instance and
        // VERSION.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables or views are registered. The eight decoded
        // strings after them are the tracked table names.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), ModuleEntry.decode(""), Detection.decode(""), ModuleEntry.decode(""), Detection.decode(""), ModuleEntry.decode(""), Detection.decode(""), ModuleEntry.decode(""), Detection.decode(""));
    }

    @Override
    public void clearAllTables() {
        // This throws on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // All eight statements share one transaction. setTransactionSuccessful is reached only if
        // every one succeeds, otherwise endTransaction rolls them all back.
        try {
            super.beginTransaction();
            _db.execSQL(ModuleEntry.decode(""));
            _db.execSQL(Detection.decode(""));
            _db.execSQL(ModuleEntry.decode(""));
            _db.execSQL(Detection.decode(""));
            _db.execSQL(ModuleEntry.decode(""));
            _db.execSQL(Detection.decode(""));
            _db.execSQL(ModuleEntry.decode(""));
            _db.execSQL(Detection.decode(""));
            super.setTransactionSuccessful();
        } finally {
            // This always runs. The query and the last statement run after the transaction has
            // ended, and that statement is skipped while an outer transaction is still open.
            super.endTransaction();
            _db.query(ModuleEntry.decode("")).close();
            if (!_db.inTransaction()) {
                _db.execSQL(Detection.decode(""));
            }
        }
    }

    /**
     * These three methods hand Room's protected mCallbacks, mDatabase and
     * internalInitInvalidationTracker to other classes in this package.
     */
    List<RoomDatabase.Callback> callbacks() {
        return mCallbacks;
    }

    void setDatabase(SupportSQLiteDatabase db) {
        mDatabase = db;
    }

    void initInvalidationTracker(SupportSQLiteDatabase db) {
        internalInitInvalidationTracker(db);
    }

    @Override
    public BeaconDao beaconDao() {
        // Double-checked locking. The unlocked read returns a cached DAO cheaply, and the second
        // null test inside the lock ensures that two racing first calls build only one instance.
        // The other seven accessors work the same way.
        if (_beaconDao != null) {
            return _beaconDao;
        }
        synchronized (this) {
            if (_beaconDao == null) {
                _beaconDao = new BeaconDaoImpl(this);
            }
            return _beaconDao;
        }
    }

    @Override
    public TagDao tagDao() {
        if (_tagDao != null) {
            return _tagDao;
        }
        synchronized (this) {
            if (_tagDao == null) {
                _tagDao = new TagDaoImpl(this);
            }
            return _tagDao;
        }
    }

    @Override
    public ZoneDao zoneDao() {
        if (_zoneDao != null) {
            return _zoneDao;
        }
        synchronized (this) {
            if (_zoneDao == null) {
                _zoneDao = new ModuleInfoDao(this);
            }
            return _zoneDao;
        }
    }

    @Override
    public LocationDao sensorDao() {
        if (_sensorDao != null) {
            return _sensorDao;
        }
        synchronized (this) {
            if (_sensorDao == null) {
                _sensorDao = new LocationDaoImpl(this);
            }
            return _sensorDao;
        }
    }

    @Override
    public ConfigDao recordDao() {
        if (_recordDao != null) {
            return _recordDao;
        }
        synchronized (this) {
            if (_recordDao == null) {
                _recordDao = new ConfigDaoImpl(this);
            }
            return _recordDao;
        }
    }

    @Override
    public ModuleSampleDao unitDao() {
        if (_unitDao != null) {
            return _unitDao;
        }
        synchronized (this) {
            if (_unitDao == null) {
                _unitDao = new RoomRecordDao(this);
            }
            return _unitDao;
        }
    }

    @Override
    public EntryDao settingDao() {
        if (_settingDao != null) {
            return _settingDao;
        }
        synchronized (this) {
            if (_settingDao == null) {
                _settingDao = new RoomEntryDao(this);
            }
            return _settingDao;
        }
    }

    @Override
    public ItemDao itemDao() {
        if (_itemDao != null) {
            return _itemDao;
        }
        synchronized (this) {
            if (_itemDao == null) {
                _itemDao = new ItemDaoImpl(this);
            }
            return _itemDao;
        }
    }
}
