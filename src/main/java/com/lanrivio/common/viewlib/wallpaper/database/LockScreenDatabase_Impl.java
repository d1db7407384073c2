/*
 * Implements a Room database with a single LockScreenItem table at schema version 7.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates that table
 * and forwards lifecycle events to any registered callbacks; the configured factory then builds
 * the real SQLite helper from it. The invalidation tracker watches the same table. lockDao hands
 * out one lazily created DAO bound to this database. clearAllTables deletes every row inside a
 * transaction, then checkpoints the WAL and vacuums.
 */
package com.lanrivio.common.viewlib.wallpaper.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LockScreenDatabase_Impl extends LockScreenDatabase {
  /**
   * Volatile so the double-checked locking in lockDao publishes a fully constructed DAO to other
   * threads.
   */
  private volatile LockScreenDao _lockScreenDao;

  @Override
  public void clearAllTables() {
    // Room rejects this call from the main thread, because the delete and VACUUM below block on
    // disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LockScreenItem`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally means a failed DELETE rolls back instead of leaving the
      // transaction open.
      super.endTransaction();
      // The full checkpoint moves WAL pages into the main file first, so the following VACUUM can
      // shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The shadow-table and view maps are empty because the schema has no FTS tables or views;
    // LockScreenItem is the only observed table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LockScreenItem");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given version 7. The two hashes after it are the identity hash and the
    // legacy hash, which are compared with the value stored in room_master_table on open.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LockScreenItem` (`lockId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `color` TEXT, `font` INTEGER NOT NULL, `widgets` TEXT, `pathwallpapernormal` TEXT, `pathwallpaperblur` TEXT, `path_wallpaper_home` TEXT NOT NULL DEFAULT '', `path_wallpaper_home_blur` TEXT NOT NULL DEFAULT '', `wallpaper_home_type` INTEGER NOT NULL DEFAULT 0, `wallpaper_home_color` TEXT NOT NULL DEFAULT '#079ecb', `wallpaper_home_blur` INTEGER NOT NULL DEFAULT 0, `wallpaper_home_original_path` TEXT NOT NULL DEFAULT '', `formatdate` INTEGER NOT NULL, `wallpaper_emojis` TEXT NOT NULL, `wallpaper_color` TEXT NOT NULL, `wallpaper_alpha` INTEGER NOT NULL, `wallpaper_type` INTEGER NOT NULL, `wallpaper_position` INTEGER NOT NULL, `is_fold_out` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 records the schema identity hash. On later opens it is compared with
        // the expected hash to detect a schema that changed without a migration.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ae37729e8cc5e5037de515ca0309d57a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This is used for destructive migration. The table is dropped first, and callbacks are
        // told afterwards so they see the emptied schema.
        _db.execSQL("DROP TABLE IF EXISTS `LockScreenItem`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and callbacks run, so both can use
        // the open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step so that leftover FTS sync triggers cannot interfere with
        // table changes.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected schema as 19 columns. For each column it gives the type, notNull,
        // primary-key position (1 only for lockId) and the default as SQL text. For example,
        // "'#079ecb'" keeps its quotes so it matches the CREATE TABLE default exactly.
        final HashMap<String, TableInfo.Column> _columnsLockScreenItem = new HashMap<String, TableInfo.Column>(19);
        _columnsLockScreenItem.put("lockId", new TableInfo.Column("lockId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("font", new TableInfo.Column("font", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("widgets", new TableInfo.Column("widgets", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("pathwallpapernormal", new TableInfo.Column("pathwallpapernormal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("pathwallpaperblur", new TableInfo.Column("pathwallpaperblur", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("path_wallpaper_home", new TableInfo.Column("path_wallpaper_home", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("path_wallpaper_home_blur", new TableInfo.Column("path_wallpaper_home_blur", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("wallpaper_home_type", new TableInfo.Column("wallpaper_home_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("wallpaper_home_color", new TableInfo.Column("wallpaper_home_color", "TEXT", true, 0, "'#079ecb'", TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("wallpaper_home_blur", new TableInfo.Column("wallpaper_home_blur", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("wallpaper_home_original_path", new TableInfo.Column("wallpaper_home_original_path", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("formatdate", new TableInfo.Column("formatdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("wallpaper_emojis", new TableInfo.Column("wallpaper_emojis", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("wallpaper_color", new TableInfo.Column("wallpaper_color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("wallpaper_alpha", new TableInfo.Column("wallpaper_alpha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("wallpaper_type", new TableInfo.Column("wallpaper_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("wallpaper_position", new TableInfo.Column("wallpaper_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockScreenItem.put("is_fold_out", new TableInfo.Column("is_fold_out", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLockScreenItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLockScreenItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLockScreenItem = new TableInfo("LockScreenItem", _columnsLockScreenItem, _foreignKeysLockScreenItem, _indicesLockScreenItem);
        final TableInfo _existingLockScreenItem = TableInfo.read(_db, "LockScreenItem");
        // Any difference in columns, types, nullability, defaults, keys or indices fails
        // validation. The message shows both the expected and the found table descriptions.
        if (!_infoLockScreenItem.equals(_existingLockScreenItem)) {
          return new RoomOpenHelper.ValidationResult(false, "LockScreenItem(com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem).\n"
                  + " Expected:\n" + _infoLockScreenItem + "\n"
                  + " Found:\n" + _existingLockScreenItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ae37729e8cc5e5037de515ca0309d57a", "7863b7e308fb40e318fe78829fd029c8");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so an empty list is returned.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converter classes its implementation reports as required.
    _typeConvertersMap.put(LockScreenDao.class, LockScreenDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public LockScreenDao lockDao() {
    // Fast path without locking. The second null check inside the synchronized block stops two
    // racing threads from creating separate DAO instances.
    if (_lockScreenDao != null) {
      return _lockScreenDao;
    } else {
      synchronized(this) {
        if(_lockScreenDao == null) {
          _lockScreenDao = new LockScreenDao_Impl(this);
        }
        return _lockScreenDao;
      }
    }
  }
}
