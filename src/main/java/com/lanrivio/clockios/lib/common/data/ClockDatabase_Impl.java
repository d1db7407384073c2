/*
 * Room database implementation for three tables: world_clock, timers and alarm. createOpenHelper
 * installs a RoomOpenHelper delegate that creates, drops and validates the schema at version 3,
 * and forwards create, open and destructive-migration events to registered callbacks. The DAO
 * accessors each build one implementation per database instance on first request, using
 * double-checked locking on volatile fields. clearAllTables empties all three tables in one
 * transaction, then checkpoints and vacuums the file.
 */
package com.lanrivio.clockios.lib.common.data;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.timer.TimerDao;
import app.timer.TimerDaoImpl;
import alarms.AlarmDao;
import alarms.AlarmDaoImpl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.lanrivio.clockios.lib.world_clock.data.WorldClockDao;
import com.lanrivio.clockios.lib.world_clock.data.WorldClockDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClockDatabase_Impl extends ClockDatabase {
    /**
     * Cached DAOs, null until first requested; volatile so the unlocked null check in each
     * accessor sees a fully constructed object.
     */
    private volatile AlarmDao _alarmDao;
    private volatile TimerDao _timerDao;
    private volatile WorldClockDao _worldClockDao;

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        // Fetched before the transaction so the same connection can be reused after it ends for
        // the checkpoint and VACUUM.
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The three DELETEs share one transaction, so an exception leaves every table
            // untouched. Their order does not matter because no foreign keys are declared.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `world_clock`");
            writableDatabase.execSQL("DELETE FROM `timers`");
            writableDatabase.execSQL("DELETE FROM `alarm`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction because SQLite refuses VACUUM inside a transaction. The
            // checkpoint writes the WAL back into the main file. VACUUM then shrinks the file
            // unless an outer transaction is still open.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Watches the three tables by name; the empty maps mean no shadow tables and no views are
        // tracked.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "world_clock", "timers", "alarm");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 3 is the schema version. The two strings after the delegate are the identity hash and
        // the legacy hash that RoomOpenHelper checks when the file is opened.
        RoomOpenHelper room = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags here must match onValidateSchema below,
                // or validation fails on the next open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `world_clock` (`timezone_id` TEXT NOT NULL, `name` TEXT NOT NULL, `country` TEXT NOT NULL, `order` INTEGER NOT NULL, `widgetId` INTEGER NOT NULL, PRIMARY KEY(`timezone_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `timers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `seconds` INTEGER NOT NULL, `state` TEXT NOT NULL, `vibrate` INTEGER NOT NULL, `soundUri` TEXT NOT NULL, `soundTitle` TEXT NOT NULL, `label` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `channelId` TEXT, `oneShot` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `alarm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeInMinutes` INTEGER NOT NULL, `days` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, `vibrate` INTEGER NOT NULL, `soundTitle` TEXT NOT NULL, `soundUri` TEXT NOT NULL, `label` TEXT NOT NULL, `oneShot` INTEGER NOT NULL, `snooze` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row, so running creation again overwrites the
                // stored hash instead of adding another row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'acb811323270ff4cbc18d4eb14b84832')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used for destructive migration. The tables are dropped first, and each
                // registered callback is then told through onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `world_clock`");
                db.execSQL("DROP TABLE IF EXISTS `timers`");
                db.execSQL("DROP TABLE IF EXISTS `alarm`");
                // The callback list may be null, so each loop over it in this delegate is guarded.
                List list = ClockDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator iterator = ClockDatabase_Impl.this.mCallbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List list = ClockDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator iterator = ClockDatabase_Impl.this.mCallbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is initialised and before
                // callbacks run, so both see the open connection.
                ClockDatabase_Impl.this.mDatabase = db;
                ClockDatabase_Impl.this.internalInitInvalidationTracker(db);
                List list = ClockDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator iterator = ClockDatabase_Impl.this.mCallbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes FTS sync triggers before any migration alters the tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected layout of each table and compares it with what
                // TableInfo.read finds in the file. The first mismatch returns a failure naming
                // the entity and both layouts. Column arguments are name, type, not-null,
                // primary-key position (1 for the key, 0 otherwise), no default, and created from
                // the entity.
                HashMap columns_worldClock = new HashMap(5);
                columns_worldClock.put("timezone_id", new TableInfo.Column("timezone_id", "TEXT", true, 1, null, 1));
                columns_worldClock.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columns_worldClock.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, 1));
                columns_worldClock.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                columns_worldClock.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, 1));
                // The empty sets mean no foreign keys and no indices are expected.
                TableInfo expected_worldClock = new TableInfo("world_clock", columns_worldClock, new HashSet(0), new HashSet(0));
                TableInfo info_worldClock = TableInfo.read(db, "world_clock");
                if (!expected_worldClock.equals(info_worldClock)) {
                    return new RoomOpenHelper.ValidationResult(false, "world_clock(com.lanrivio.clockios.lib.world_clock.model.WorldClock).\n Expected:\n" + expected_worldClock + "\n Found:\n" + info_worldClock);
                }
                HashMap columns_timers = new HashMap(10);
                columns_timers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns_timers.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0, null, 1));
                columns_timers.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
                columns_timers.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0, null, 1));
                columns_timers.put("soundUri", new TableInfo.Column("soundUri", "TEXT", true, 0, null, 1));
                columns_timers.put("soundTitle", new TableInfo.Column("soundTitle", "TEXT", true, 0, null, 1));
                columns_timers.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
                columns_timers.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                // channelId is the only nullable column in the schema, matching its CREATE TABLE
                // definition without NOT NULL.
                columns_timers.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0, null, 1));
                columns_timers.put("oneShot", new TableInfo.Column("oneShot", "INTEGER", true, 0, null, 1));
                TableInfo expected_timers = new TableInfo("timers", columns_timers, new HashSet(0), new HashSet(0));
                TableInfo info_timers = TableInfo.read(db, "timers");
                if (!expected_timers.equals(info_timers)) {
                    return new RoomOpenHelper.ValidationResult(false, "timers(com.lanrivio.clockios.lib.timer.models.Timer).\n Expected:\n" + expected_timers + "\n Found:\n" + info_timers);
                }
                HashMap columns_alarm = new HashMap(10);
                columns_alarm.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns_alarm.put("timeInMinutes", new TableInfo.Column("timeInMinutes", "INTEGER", true, 0, null, 1));
                columns_alarm.put("days", new TableInfo.Column("days", "INTEGER", true, 0, null, 1));
                columns_alarm.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, 1));
                columns_alarm.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0, null, 1));
                columns_alarm.put("soundTitle", new TableInfo.Column("soundTitle", "TEXT", true, 0, null, 1));
                columns_alarm.put("soundUri", new TableInfo.Column("soundUri", "TEXT", true, 0, null, 1));
                columns_alarm.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
                columns_alarm.put("oneShot", new TableInfo.Column("oneShot", "INTEGER", true, 0, null, 1));
                columns_alarm.put("snooze", new TableInfo.Column("snooze", "INTEGER", true, 0, null, 1));
                TableInfo expected_alarm = new TableInfo("alarm", columns_alarm, new HashSet(0), new HashSet(0));
                TableInfo info_alarm = TableInfo.read(db, "alarm");
                if (!expected_alarm.equals(info_alarm)) {
                    return new RoomOpenHelper.ValidationResult(false, "alarm(com.lanrivio.clockios.lib.alarm.model.Alarm).\n Expected:\n" + expected_alarm + "\n Found:\n" + info_alarm);
                }
                // All three tables matched, so there is no message to report.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "acb811323270ff4cbc18d4eb14b84832", "cf14ffaed3a2bc9066297f1bb5d1801e");
        // The helper comes from the configured factory, with the database name from the config and
        // the RoomOpenHelper as its callback for create, upgrade and open events.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(room).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // No auto-migrations are declared, so the list is empty whatever specs are passed in.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required, matching the empty list above.
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation reports it needs.
        HashMap map = new HashMap<>();
        map.put(WorldClockDao.class, WorldClockDaoImpl.getRequiredConverters());
        map.put(TimerDao.class, TimerDaoImpl.getRequiredConverters());
        map.put(AlarmDao.class, AlarmDaoImpl.getRequiredConverters());
        return map;
    }

    @Override
    public AlarmDao alarmDao() {
        AlarmDao alarmDao;
        // The fast path returns the cached instance without locking. Otherwise the check is
        // repeated under the lock, so two racing threads still create only one AlarmDaoImpl.
        if (this._alarmDao != null) {
            return this._alarmDao;
        }
        synchronized (this) {
            if (this._alarmDao == null) {
                this._alarmDao = new AlarmDaoImpl(this);
            }
            alarmDao = this._alarmDao;
        }
        return alarmDao;
    }

    @Override
    public TimerDao timerDao() {
        TimerDao timerDao;
        // Same double-checked creation as alarmDao, guarding a single TimerDaoImpl.
        if (this._timerDao != null) {
            return this._timerDao;
        }
        synchronized (this) {
            if (this._timerDao == null) {
                this._timerDao = new TimerDaoImpl(this);
            }
            timerDao = this._timerDao;
        }
        return timerDao;
    }

    @Override
    public WorldClockDao worldClockDao() {
        WorldClockDao worldClockDao;
        // Same double-checked creation as alarmDao, guarding a single WorldClockDaoImpl.
        if (this._worldClockDao != null) {
            return this._worldClockDao;
        }
        synchronized (this) {
            if (this._worldClockDao == null) {
                this._worldClockDao = new WorldClockDaoImpl(this);
            }
            worldClockDao = this._worldClockDao;
        }
        return worldClockDao;
    }
}
