/*
 * Implements EventDB through Room over a single SQLite table, tracking_events. createOpenHelper
 * builds a RoomOpenHelper delegate that creates, drops and checks that table, and that delegate
 * forwards create, open and destructive-migration events to registered callbacks. The invalidation
 * tracker watches the same table. getTrackingEventDao hands out one lazily built DAO per database
 * instance, and clearAllTables empties the table and then compacts the file.
 */
package com.hk.draberex.tracking.lib.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.TrackingEventDao;
import dao.TrackingEventDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventDB_Impl extends EventDB {
    /**
     * Volatile so the unsynchronized first read in getTrackingEventDao sees a DAO that another
     * thread has fully constructed.
     */
    private volatile TrackingEventDao trackingEventDao;

    /**
     * Deletes all tracking events in a transaction, then checkpoints the write-ahead log and
     * vacuums the database when no transaction is open.
     */
    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread, because the delete, checkpoint and vacuum
        // below block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `tracking_events`");
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction always ends; if the DELETE threw before
            // setTransactionSuccessful, ending it rolls the delete back.
            super.endTransaction();
            // A full checkpoint copies the write-ahead log into the main file before VACUUM, so
            // the space the delete freed can be reclaimed; the returned cursor is closed at once
            // because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so compaction is skipped when an outer
            // transaction is still open on this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views; only
        // tracking_events is reported to observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tracking_events");
    }

    /**
     * Builds the open helper that creates and validates the {@code tracking_events} table
     * (schema version 1).
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // Schema version 1 goes to the delegate; the two hashes passed at the end of this call are
        // what Room compares with the stored identity to decide whether the file matches this
        // schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Columns for primitive fields are NOT NULL and the others are nullable; eid is an
                // autoincrementing key, so ids of deleted rows are not reused. This statement must
                // match the expected columns in onValidateSchema, or validation fails on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tracking_events` (`eid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bundleId` TEXT, `platform` TEXT, `eventTime` INTEGER NOT NULL, `eventName` TEXT, `advertisingId` TEXT, `userId` TEXT, `experimentId` INTEGER NOT NULL, `variant` INTEGER NOT NULL, `screen` TEXT, `screenName` TEXT, `actionScreen` TEXT, `actionType` TEXT, `actionName` TEXT, `activeDay` INTEGER NOT NULL, `adPlace` TEXT, `adType` TEXT, `adEvent` TEXT, `adUnitId` TEXT, `eventParams` TEXT, `note` TEXT, `deviceId` TEXT, `deviceType` TEXT, `deviceBrand` TEXT, `deviceModel` TEXT, `deviceName` TEXT, `osVersion` TEXT, `locale` TEXT, `appVersion` TEXT, `appVersionCode` INTEGER NOT NULL, `hash` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash in Room's bookkeeping table so later opens can compare
                // it with the expected hash given to RoomOpenHelper.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99f5323f040a6a2fb92b592403c44f8e')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Called when Room discards the schema, which EventDB allows through
                // fallbackToDestructiveMigration, so every stored event is lost before the
                // callbacks are notified.
                db.execSQL("DROP TABLE IF EXISTS `tracking_events`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Stored before the tracker is set up and before the callbacks run, so anything
                // they trigger already sees an open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Clears triggers for FTS tables before a migration; this schema has none, so the
                // call only matters if such a table is added.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Initial capacity 31 equals the number of columns in the CREATE TABLE statement.
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(31);
                // In each Column, true marks NOT NULL and the fourth argument gives the
                // primary-key position, which is 1 for eid and 0 for every other column; a changed
                // type or nullability fails the equality check below.
                _columns.put("eid", new TableInfo.Column("eid", "INTEGER", true, 1, null, 1));
                _columns.put("bundleId", new TableInfo.Column("bundleId", "TEXT", false, 0, null, 1));
                _columns.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, 1));
                _columns.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, 1));
                _columns.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, 1));
                _columns.put("advertisingId", new TableInfo.Column("advertisingId", "TEXT", false, 0, null, 1));
                _columns.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                _columns.put("experimentId", new TableInfo.Column("experimentId", "INTEGER", true, 0, null, 1));
                _columns.put("variant", new TableInfo.Column("variant", "INTEGER", true, 0, null, 1));
                _columns.put("screen", new TableInfo.Column("screen", "TEXT", false, 0, null, 1));
                _columns.put("screenName", new TableInfo.Column("screenName", "TEXT", false, 0, null, 1));
                _columns.put("actionScreen", new TableInfo.Column("actionScreen", "TEXT", false, 0, null, 1));
                _columns.put("actionType", new TableInfo.Column("actionType", "TEXT", false, 0, null, 1));
                _columns.put("actionName", new TableInfo.Column("actionName", "TEXT", false, 0, null, 1));
                _columns.put("activeDay", new TableInfo.Column("activeDay", "INTEGER", true, 0, null, 1));
                _columns.put("adPlace", new TableInfo.Column("adPlace", "TEXT", false, 0, null, 1));
                _columns.put("adType", new TableInfo.Column("adType", "TEXT", false, 0, null, 1));
                _columns.put("adEvent", new TableInfo.Column("adEvent", "TEXT", false, 0, null, 1));
                _columns.put("adUnitId", new TableInfo.Column("adUnitId", "TEXT", false, 0, null, 1));
                _columns.put("eventParams", new TableInfo.Column("eventParams", "TEXT", false, 0, null, 1));
                _columns.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
                _columns.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
                _columns.put("deviceType", new TableInfo.Column("deviceType", "TEXT", false, 0, null, 1));
                _columns.put("deviceBrand", new TableInfo.Column("deviceBrand", "TEXT", false, 0, null, 1));
                _columns.put("deviceModel", new TableInfo.Column("deviceModel", "TEXT", false, 0, null, 1));
                _columns.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, 1));
                _columns.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0, null, 1));
                _columns.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, 1));
                _columns.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0, null, 1));
                _columns.put("appVersionCode", new TableInfo.Column("appVersionCode", "INTEGER", true, 0, null, 1));
                _columns.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeys = new HashSet(0);
                final HashSet _indices = new HashSet(0);
                final TableInfo _infoTrackingEvents = new TableInfo("tracking_events", _columns, _foreignKeys, _indices);
                // Reads the live table's structure from SQLite so it can be compared field by
                // field with the expected definition.
                final TableInfo _existingTrackingEvents = TableInfo.read(db, "tracking_events");
                if (!_infoTrackingEvents.equals(_existingTrackingEvents)) {
                    // The failure result carries both the expected and the found table
                    // descriptions, so the error raised on open shows exactly which columns
                    // differ.
                    return new RoomOpenHelper.ValidationResult(false, "tracking_events(com.hk.draberex.tracking.lib.models.TrackingEvent).\n"
                            + " Expected:\n" + _infoTrackingEvents + "\n"
                            + " Found:\n" + _existingTrackingEvents);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "99f5323f040a6a2fb92b592403c44f8e", "34e16077ebed2f216dfb16a412251b22");
        // Combines the configured database name with the delegate callback; the open helper
        // factory comes from the Room configuration, so the SQLite backend is chosen when EventDB
        // is built.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(final Map autoMigrationSpecs) {
        // An empty list: this schema defines no automatic migrations.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        final HashSet _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Keyed by the DAO class, so Room can check that the converters this DAO requires are
        // registered.
        _typeConvertersMap.put(TrackingEventDao.class, TrackingEventDaoImpl.create());
        return _typeConvertersMap;
    }

    @Override
    public TrackingEventDao getTrackingEventDao() {
        // Double-checked locking: the common path returns the stored DAO without locking, and only
        // the first callers synchronize on this database to build it.
        if (this.trackingEventDao != null) {
            return this.trackingEventDao;
        } else {
            synchronized(this) {
                if(this.trackingEventDao == null) {
                    this.trackingEventDao = new TrackingEventDaoImpl(this);
                }
                return this.trackingEventDao;
            }
        }
    }
}
