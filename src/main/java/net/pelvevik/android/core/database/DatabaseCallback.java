package net.pelvevik.android.core.database;

import androidx.room.t0;
import androidx.room.v0;

import net.pelvevik.android.core.modules.ModuleEntry;
import net.pelvevik.android.core.modules.Detection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

final class DatabaseCallback extends v0.a {
        final AppDatabase_Impl database;

        DatabaseCallback(AppDatabase_Impl database, int version) {
            super(version);
            this.database = database;
        }

        @Override
        public void a(androidx.sqlite.db.g db) {
            db.f(ModuleEntry.decode(""));
            db.f(Detection.decode(""));
            db.f(ModuleEntry.decode(""));
            db.f(Detection.decode(""));
            db.f(ModuleEntry.decode(""));
            db.f(Detection.decode(""));
            db.f(ModuleEntry.decode(""));
            db.f(Detection.decode(""));
            db.f(ModuleEntry.decode(""));
            db.f(Detection.decode(""));
        }

        @Override
        public void b(androidx.sqlite.db.g db) {
            db.f(ModuleEntry.decode(""));
            db.f(Detection.decode(""));
            db.f(ModuleEntry.decode(""));
            db.f(Detection.decode(""));
            db.f(ModuleEntry.decode(""));
            db.f(Detection.decode(""));
            db.f(ModuleEntry.decode(""));
            db.f(Detection.decode(""));
            if (this.database.g_3 != null) {
                Iterator it = this.database.g_3.iterator();
                while (it.hasNext()) {
                    ((t0.b) it.next()).b(db);
                }
            }
        }

        @Override
        protected void c(androidx.sqlite.db.g db) {
            if (this.database.g_3 != null) {
                Iterator it = this.database.g_3.iterator();
                while (it.hasNext()) {
                    ((t0.b) it.next()).a(db);
                }
            }
        }

        @Override
        public void d(androidx.sqlite.db.g db) {
            this.database.a_4 = db;
            this.database.t(db);
            if (this.database.g_3 != null) {
                Iterator it = this.database.g_3.iterator();
                while (it.hasNext()) {
                    ((t0.b) it.next()).c(db);
                }
            }
        }

        @Override
        public void e(androidx.sqlite.db.g db) {
        }

        @Override
        public void f(androidx.sqlite.db.g db) {
            androidx.room.util.c.a(db);
        }

        @Override
        protected v0.b g(androidx.sqlite.db.g db) {
            HashMap<String, androidx.room.util.g.a> _columnsAccelerometerEntity = new HashMap<>(5);
            _columnsAccelerometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 1, null, 1));
            _columnsAccelerometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsAccelerometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsAccelerometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsAccelerometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            HashSet<androidx.room.util.g.b> _foreignKeysAccelerometerEntity = new HashSet<>(0);
            HashSet<androidx.room.util.g.d> _indicesAccelerometerEntity = new HashSet<>(0);
            androidx.room.util.g _infoAccelerometerEntity = new androidx.room.util.g(Detection.decode(""), _columnsAccelerometerEntity, _foreignKeysAccelerometerEntity, _indicesAccelerometerEntity);
            androidx.room.util.g _existingAccelerometerEntity = androidx.room.util.g.a(db, ModuleEntry.decode(""));
            if (!_infoAccelerometerEntity.equals(_existingAccelerometerEntity)) {
                return new v0.b(false, Detection.decode("") + _infoAccelerometerEntity + ModuleEntry.decode("") + _existingAccelerometerEntity);
            }
            HashMap<String, androidx.room.util.g.a> _columnsAppsEntity = new HashMap<>(4);
            _columnsAppsEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsAppsEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsAppsEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsAppsEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            HashSet<androidx.room.util.g.b> _foreignKeysAppsEntity = new HashSet<>(0);
            HashSet<androidx.room.util.g.d> _indicesAppsEntity = new HashSet<>(0);
            androidx.room.util.g _infoAppsEntity = new androidx.room.util.g(Detection.decode(""), _columnsAppsEntity, _foreignKeysAppsEntity, _indicesAppsEntity);
            androidx.room.util.g _existingAppsEntity = androidx.room.util.g.a(db, ModuleEntry.decode(""));
            if (!_infoAppsEntity.equals(_existingAppsEntity)) {
                return new v0.b(false, Detection.decode("") + _infoAppsEntity + ModuleEntry.decode("") + _existingAppsEntity);
            }
            HashMap<String, androidx.room.util.g.a> _columnsBarometerEntity = new HashMap<>(12);
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsBarometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsBarometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            HashSet<androidx.room.util.g.b> _foreignKeysBarometerEntity = new HashSet<>(0);
            HashSet<androidx.room.util.g.d> _indicesBarometerEntity = new HashSet<>(0);
            androidx.room.util.g _infoBarometerEntity = new androidx.room.util.g(Detection.decode(""), _columnsBarometerEntity, _foreignKeysBarometerEntity, _indicesBarometerEntity);
            androidx.room.util.g _existingBarometerEntity = androidx.room.util.g.a(db, ModuleEntry.decode(""));
            if (!_infoBarometerEntity.equals(_existingBarometerEntity)) {
                return new v0.b(false, Detection.decode("") + _infoBarometerEntity + ModuleEntry.decode("") + _existingBarometerEntity);
            }
            HashMap<String, androidx.room.util.g.a> _columnsStressEntity = new HashMap<>(3);
            _columnsStressEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsStressEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsStressEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            HashSet<androidx.room.util.g.b> _foreignKeysStressEntity = new HashSet<>(0);
            HashSet<androidx.room.util.g.d> _indicesStressEntity = new HashSet<>(0);
            androidx.room.util.g _infoStressEntity = new androidx.room.util.g(ModuleEntry.decode(""), _columnsStressEntity, _foreignKeysStressEntity, _indicesStressEntity);
            androidx.room.util.g _existingStressEntity = androidx.room.util.g.a(db, Detection.decode(""));
            if (!_infoStressEntity.equals(_existingStressEntity)) {
                return new v0.b(false, ModuleEntry.decode("") + _infoStressEntity + Detection.decode("") + _existingStressEntity);
            }
            HashMap<String, androidx.room.util.g.a> _columnsPedometerEntity = new HashMap<>(6);
            _columnsPedometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 1, null, 1));
            _columnsPedometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsPedometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsPedometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsPedometerEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsPedometerEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            HashSet<androidx.room.util.g.b> _foreignKeysPedometerEntity = new HashSet<>(0);
            HashSet<androidx.room.util.g.d> _indicesPedometerEntity = new HashSet<>(0);
            androidx.room.util.g _infoPedometerEntity = new androidx.room.util.g(ModuleEntry.decode(""), _columnsPedometerEntity, _foreignKeysPedometerEntity, _indicesPedometerEntity);
            androidx.room.util.g _existingPedometerEntity = androidx.room.util.g.a(db, Detection.decode(""));
            if (!_infoPedometerEntity.equals(_existingPedometerEntity)) {
                return new v0.b(false, ModuleEntry.decode("") + _infoPedometerEntity + Detection.decode("") + _existingPedometerEntity);
            }
            HashMap<String, androidx.room.util.g.a> _columnsGpsEntity = new HashMap<>(13);
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 1, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsGpsEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            HashSet<androidx.room.util.g.b> _foreignKeysGpsEntity = new HashSet<>(0);
            HashSet<androidx.room.util.g.d> _indicesGpsEntity = new HashSet<>(0);
            androidx.room.util.g _infoGpsEntity = new androidx.room.util.g(Detection.decode(""), _columnsGpsEntity, _foreignKeysGpsEntity, _indicesGpsEntity);
            androidx.room.util.g _existingGpsEntity = androidx.room.util.g.a(db, ModuleEntry.decode(""));
            if (!_infoGpsEntity.equals(_existingGpsEntity)) {
                return new v0.b(false, Detection.decode("") + _infoGpsEntity + ModuleEntry.decode("") + _existingGpsEntity);
            }
            HashMap<String, androidx.room.util.g.a> _columnsRecordEntity = new HashMap<>(16);
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), false, 0, null, 1));
            _columnsRecordEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            HashSet<androidx.room.util.g.b> _foreignKeysRecordEntity = new HashSet<>(0);
            HashSet<androidx.room.util.g.d> _indicesRecordEntity = new HashSet<>(0);
            androidx.room.util.g _infoRecordEntity = new androidx.room.util.g(Detection.decode(""), _columnsRecordEntity, _foreignKeysRecordEntity, _indicesRecordEntity);
            androidx.room.util.g _existingRecordEntity = androidx.room.util.g.a(db, ModuleEntry.decode(""));
            if (!_infoRecordEntity.equals(_existingRecordEntity)) {
                return new v0.b(false, Detection.decode("") + _infoRecordEntity + ModuleEntry.decode("") + _existingRecordEntity);
            }
            HashMap<String, androidx.room.util.g.a> _columnsMotionDiscEntity = new HashMap<>(6);
            _columnsMotionDiscEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 1, null, 1));
            _columnsMotionDiscEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), false, 0, null, 1));
            _columnsMotionDiscEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsMotionDiscEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            _columnsMotionDiscEntity.put(Detection.decode(""), new androidx.room.util.g.a(ModuleEntry.decode(""), Detection.decode(""), true, 0, null, 1));
            _columnsMotionDiscEntity.put(ModuleEntry.decode(""), new androidx.room.util.g.a(Detection.decode(""), ModuleEntry.decode(""), true, 0, null, 1));
            HashSet<androidx.room.util.g.b> _foreignKeysMotionDiscEntity = new HashSet<>(0);
            HashSet<androidx.room.util.g.d> _indicesMotionDiscEntity = new HashSet<>(0);
            androidx.room.util.g _infoMotionDiscEntity = new androidx.room.util.g(Detection.decode(""), _columnsMotionDiscEntity, _foreignKeysMotionDiscEntity, _indicesMotionDiscEntity);
            androidx.room.util.g _existingMotionDiscEntity = androidx.room.util.g.a(db, ModuleEntry.decode(""));
            if (_infoMotionDiscEntity.equals(_existingMotionDiscEntity)) {
                return new v0.b(true, null);
            }
            return new v0.b(false, Detection.decode("") + _infoMotionDiscEntity + ModuleEntry.decode("") + _existingMotionDiscEntity);
        }
    }
