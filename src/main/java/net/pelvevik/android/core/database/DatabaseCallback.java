/*
 * Tells Room how to create, drop, open and check the tables of an AppDatabase_Impl, acting as the
 * RoomOpenHelper.Delegate that Room's open helper calls while opening the database file. On a new
 * file Room runs createAllTables and then onCreate. On an existing file that needs migration, Room
 * runs onPreMigrate, the migrations and then onPostMigrate, or, when it falls back to a
 * destructive migration, dropAllTables followed by createAllTables. onValidateSchema then checks
 * each table against what SQLite reports, and onOpen finally hands the connection to the owning
 * database. All SQL text and all table and column names used here come at run time from
 * ModuleEntry.decode or Detection.decode.
 */
package net.pelvevik.android.core.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import net.pelvevik.android.core.modules.ModuleEntry;
import net.pelvevik.android.core.modules.Detection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Final and package-private, so only code in this package can build one. It holds no state apart
 * from the owning database and the schema version kept by its superclass.
 */
final class DatabaseCallback extends RoomOpenHelper.Delegate {
        /**
         * The owning database. dropAllTables, onCreate and onOpen read its callbacks() list, and
         * onOpen stores the live connection in it. It is set once in the constructor and not
         * reassigned.
         */
        final AppDatabase_Impl database;

        /**
         * The schema version goes straight to the superclass; this class does not read it itself.
         */
        DatabaseCallback(AppDatabase_Impl database, int version) {
            super(version);
            this.database = database;
        }

        /**
         * Runs each statement through execSQL on the connection Room supplies, in the listed
         * order, so a statement that depends on an object made by an earlier one must stay after
         * it. If any execSQL throws, the exception leaves this method and the remaining statements
         * do not run.
         */
        @Override
        public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Each statement's text comes from alternating ModuleEntry.decode and Detection.decode
            // calls, and whatever they return is executed verbatim. Changing either decode routine
            // therefore changes the schema that gets created.
            db.execSQL(ModuleEntry.decode(""));
            db.execSQL(Detection.decode(""));
            db.execSQL(ModuleEntry.decode(""));
            db.execSQL(Detection.decode(""));
            db.execSQL(ModuleEntry.decode(""));
            db.execSQL(Detection.decode(""));
            db.execSQL(ModuleEntry.decode(""));
            db.execSQL(Detection.decode(""));
            db.execSQL(ModuleEntry.decode(""));
            db.execSQL(Detection.decode(""));
        }

        /**
         * Room calls this when it falls back to a destructive migration. The statements run first
         * and the callbacks are told afterward, so a callback's onDestructiveMigration sees the
         * database after the drops and before Room recreates the tables through createAllTables.
         */
        @Override
        public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // As in createAllTables, each statement's text comes from a decode call, the
            // statements run in order, and an exception from one leaves the rest unrun and skips
            // the callback notification below.
            db.execSQL(ModuleEntry.decode(""));
            db.execSQL(Detection.decode(""));
            db.execSQL(ModuleEntry.decode(""));
            db.execSQL(Detection.decode(""));
            db.execSQL(ModuleEntry.decode(""));
            db.execSQL(Detection.decode(""));
            db.execSQL(ModuleEntry.decode(""));
            db.execSQL(Detection.decode(""));
            // callbacks() is checked for null before iterating, and a null list means no callback
            // is notified. Otherwise each callback is notified in the list's iteration order.
            if (this.database.callbacks() != null) {
                // Raw Iterator with a cast on each element, so anything in the list that is not a
                // RoomDatabase.Callback would throw ClassCastException partway through the
                // notifications.
                Iterator it = this.database.callbacks().iterator();
                while (it.hasNext()) {
                    ((RoomDatabase.Callback) it.next()).onDestructiveMigration(db);
                }
            }
        }

        /**
         * Room calls this after createAllTables on a new file, so callbacks see the tables already
         * in place. It only forwards onCreate to each registered callback and runs no SQL of its
         * own.
         */
        @Override
        protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            if (this.database.callbacks() != null) {
                Iterator it = this.database.callbacks().iterator();
                while (it.hasNext()) {
                    ((RoomDatabase.Callback) it.next()).onCreate(db);
                }
            }
        }

        /**
         * Runs on every open, after creation, or migration and validation, have completed.
         */
        @Override
        public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // The connection is stored on the database first, then the invalidation tracker is set
            // up on the same connection, and only then do the callbacks run. A callback's onOpen
            // therefore sees a database whose connection and tracker are both in place. Moving the
            // callback loop above these two calls would let callbacks run before that setup.
            this.database.setDatabase(db);
            this.database.initInvalidationTracker(db);
            if (this.database.callbacks() != null) {
                Iterator it = this.database.callbacks().iterator();
                while (it.hasNext()) {
                    ((RoomDatabase.Callback) it.next()).onOpen(db);
                }
            }
        }

        /**
         * Nothing has to be prepared before migrations run, so this hook does nothing, although
         * Room still calls it.
         */
        @Override
        public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        }

        @Override
        public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // After the migrations run, DBUtil.dropFtsSyncTriggers removes Room's FTS content-sync
            // triggers from the connection. The schema does no other work after migrating.
            androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
        }

        /**
         * Builds, for each table, the TableInfo that Room expects and compares it with what
         * TableInfo.read finds in SQLite. The eight tables are checked one after another, and the
         * first mismatch returns a failed ValidationResult at once, so later tables go unchecked.
         * Only when all eight match does the method return ValidationResult(true, null). A failed
         * result carries a message that joins the expected TableInfo and the one found, with
         * decoded text between them.
         */
        @Override
        protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // The initial capacity of 5 equals the number of put calls below, so the map never
            // needs to resize. The later tables follow the same pattern with capacities of 4, 12,
            // 3, 6, 13, 16 and 6.
            HashMap<String, androidx.room.util.TableInfo.Column> _columnsAccelerometerEntity = new HashMap<>(5);
            // The TableInfo.Column arguments are name, SQLite type, notNull, primary-key position,
            // default value and createdFrom. A notNull of true and a position of 1 make this the
            // first primary-key column, and it is the only one in this table because every other
            // column here has position 0. The null default means no default value is expected, and
            // the trailing 1 marks the column as defined by an entity.
            _columnsAccelerometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 1, null, 1));
            // With notNull false, this column must also be nullable in the table that is found.
            // For example, if the found column had NOT NULL, Column.equals would compare false
            // with true, the two TableInfo objects would differ, and the method would return false
            // below.
            _columnsAccelerometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsAccelerometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsAccelerometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsAccelerometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            // Both sets are empty, so the expected table has no foreign keys. A found table that
            // declared any foreign key would therefore not compare equal.
            HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAccelerometerEntity = new HashSet<>(0);
            HashSet<androidx.room.util.TableInfo.Index> _indicesAccelerometerEntity = new HashSet<>(0);
            // TableInfo.equals also compares table names, so the name built here has to match the
            // name passed to TableInfo.read on the next line for a correct table to pass.
            androidx.room.util.TableInfo _infoAccelerometerEntity = new androidx.room.util.TableInfo(Detection.decode(""), _columnsAccelerometerEntity, _foreignKeysAccelerometerEntity, _indicesAccelerometerEntity);
            androidx.room.util.TableInfo _existingAccelerometerEntity = androidx.room.util.TableInfo.read(db, ModuleEntry.decode(""));
            if (!_infoAccelerometerEntity.equals(_existingAccelerometerEntity)) {
                // The message is built as expected info, decoded text, then found info. When Room
                // gets a result with valid set to false during creation or migration, it throws an
                // IllegalStateException carrying this message.
                return new RoomOpenHelper.ValidationResult(false, Detection.decode("") + _infoAccelerometerEntity + ModuleEntry.decode("") + _existingAccelerometerEntity);
            }
            // The same check for the next table: four columns, of which only the first is in the
            // primary key and only the last is nullable.
            HashMap<String, androidx.room.util.TableInfo.Column> _columnsAppsEntity = new HashMap<>(4);
            _columnsAppsEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsAppsEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsAppsEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsAppsEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAppsEntity = new HashSet<>(0);
            HashSet<androidx.room.util.TableInfo.Index> _indicesAppsEntity = new HashSet<>(0);
            androidx.room.util.TableInfo _infoAppsEntity = new androidx.room.util.TableInfo(Detection.decode(""), _columnsAppsEntity, _foreignKeysAppsEntity, _indicesAppsEntity);
            androidx.room.util.TableInfo _existingAppsEntity = androidx.room.util.TableInfo.read(db, ModuleEntry.decode(""));
            if (!_infoAppsEntity.equals(_existingAppsEntity)) {
                return new RoomOpenHelper.ValidationResult(false, Detection.decode("") + _infoAppsEntity + ModuleEntry.decode("") + _existingAppsEntity);
            }
            // Twelve columns. The first is the primary key, the fifth, eighth and eleventh entries
            // put are nullable, and all the rest are NOT NULL.
            HashMap<String, androidx.room.util.TableInfo.Column> _columnsBarometerEntity = new HashMap<>(12);
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBarometerEntity = new HashSet<>(0);
            HashSet<androidx.room.util.TableInfo.Index> _indicesBarometerEntity = new HashSet<>(0);
            androidx.room.util.TableInfo _infoBarometerEntity = new androidx.room.util.TableInfo(Detection.decode(""), _columnsBarometerEntity, _foreignKeysBarometerEntity, _indicesBarometerEntity);
            androidx.room.util.TableInfo _existingBarometerEntity = androidx.room.util.TableInfo.read(db, ModuleEntry.decode(""));
            if (!_infoBarometerEntity.equals(_existingBarometerEntity)) {
                return new RoomOpenHelper.ValidationResult(false, Detection.decode("") + _infoBarometerEntity + ModuleEntry.decode("") + _existingBarometerEntity);
            }
            // Three columns: a NOT NULL primary key first, then a nullable column, then a NOT NULL
            // column.
            HashMap<String, androidx.room.util.TableInfo.Column> _columnsStressEntity = new HashMap<>(3);
            _columnsStressEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsStressEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsStressEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysStressEntity = new HashSet<>(0);
            HashSet<androidx.room.util.TableInfo.Index> _indicesStressEntity = new HashSet<>(0);
            androidx.room.util.TableInfo _infoStressEntity = new androidx.room.util.TableInfo(ModuleEntry.decode(""), _columnsStressEntity, _foreignKeysStressEntity, _indicesStressEntity);
            androidx.room.util.TableInfo _existingStressEntity = androidx.room.util.TableInfo.read(db, Detection.decode(""));
            if (!_infoStressEntity.equals(_existingStressEntity)) {
                return new RoomOpenHelper.ValidationResult(false, ModuleEntry.decode("") + _infoStressEntity + Detection.decode("") + _existingStressEntity);
            }
            // Six columns. Apart from the primary key, only the fourth entry is NOT NULL, and the
            // other four are nullable.
            HashMap<String, androidx.room.util.TableInfo.Column> _columnsPedometerEntity = new HashMap<>(6);
            _columnsPedometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 1, null, 1));
            _columnsPedometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsPedometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsPedometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsPedometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsPedometerEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPedometerEntity = new HashSet<>(0);
            HashSet<androidx.room.util.TableInfo.Index> _indicesPedometerEntity = new HashSet<>(0);
            androidx.room.util.TableInfo _infoPedometerEntity = new androidx.room.util.TableInfo(ModuleEntry.decode(""), _columnsPedometerEntity, _foreignKeysPedometerEntity, _indicesPedometerEntity);
            androidx.room.util.TableInfo _existingPedometerEntity = androidx.room.util.TableInfo.read(db, Detection.decode(""));
            if (!_infoPedometerEntity.equals(_existingPedometerEntity)) {
                return new RoomOpenHelper.ValidationResult(false, ModuleEntry.decode("") + _infoPedometerEntity + Detection.decode("") + _existingPedometerEntity);
            }
            // Thirteen columns. Only the first is NOT NULL, and it is also the primary key. The
            // other twelve are all nullable, so the found table must have no NOT NULL constraint
            // on any of them.
            HashMap<String, androidx.room.util.TableInfo.Column> _columnsGpsEntity = new HashMap<>(13);
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 1, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysGpsEntity = new HashSet<>(0);
            HashSet<androidx.room.util.TableInfo.Index> _indicesGpsEntity = new HashSet<>(0);
            androidx.room.util.TableInfo _infoGpsEntity = new androidx.room.util.TableInfo(Detection.decode(""), _columnsGpsEntity, _foreignKeysGpsEntity, _indicesGpsEntity);
            androidx.room.util.TableInfo _existingGpsEntity = androidx.room.util.TableInfo.read(db, ModuleEntry.decode(""));
            if (!_infoGpsEntity.equals(_existingGpsEntity)) {
                return new RoomOpenHelper.ValidationResult(false, Detection.decode("") + _infoGpsEntity + ModuleEntry.decode("") + _existingGpsEntity);
            }
            // Sixteen columns. The first is the primary key, the third, fourth and seventh entries
            // are also NOT NULL, and the remaining twelve are nullable.
            HashMap<String, androidx.room.util.TableInfo.Column> _columnsRecordEntity = new HashMap<>(16);
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRecordEntity = new HashSet<>(0);
            HashSet<androidx.room.util.TableInfo.Index> _indicesRecordEntity = new HashSet<>(0);
            androidx.room.util.TableInfo _infoRecordEntity = new androidx.room.util.TableInfo(Detection.decode(""), _columnsRecordEntity, _foreignKeysRecordEntity, _indicesRecordEntity);
            androidx.room.util.TableInfo _existingRecordEntity = androidx.room.util.TableInfo.read(db, ModuleEntry.decode(""));
            if (!_infoRecordEntity.equals(_existingRecordEntity)) {
                return new RoomOpenHelper.ValidationResult(false, Detection.decode("") + _infoRecordEntity + ModuleEntry.decode("") + _existingRecordEntity);
            }
            // Six columns. The primary key comes first, the second column is nullable, and the
            // last four are NOT NULL.
            HashMap<String, androidx.room.util.TableInfo.Column> _columnsMotionDiscEntity = new HashMap<>(6);
            _columnsMotionDiscEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsMotionDiscEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsMotionDiscEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsMotionDiscEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsMotionDiscEntity.put(Detection.decode(""), new androidx.room.util.TableInfo.Column(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsMotionDiscEntity.put(ModuleEntry.decode(""), new androidx.room.util.TableInfo.Column(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMotionDiscEntity = new HashSet<>(0);
            HashSet<androidx.room.util.TableInfo.Index> _indicesMotionDiscEntity = new HashSet<>(0);
            androidx.room.util.TableInfo _infoMotionDiscEntity = new androidx.room.util.TableInfo(Detection.decode(""), _columnsMotionDiscEntity, _foreignKeysMotionDiscEntity, _indicesMotionDiscEntity);
            androidx.room.util.TableInfo _existingMotionDiscEntity = androidx.room.util.TableInfo.read(db, ModuleEntry.decode(""));
            // This test is the reverse of the earlier ones. A match here means all eight tables
            // have passed, so this is the only place that returns a valid result.
            if (_infoMotionDiscEntity.equals(_existingMotionDiscEntity)) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
            // Reached only when the last table differs from what was found. The failure message is
            // built the same way as the earlier ones.
            return new RoomOpenHelper.ValidationResult(false, Detection.decode("") + _infoMotionDiscEntity + ModuleEntry.decode("") + _existingMotionDiscEntity);
        }
    }
