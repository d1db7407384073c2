/*
 * Room implementation of CustomConfigDatabase, which Room finds through the _Impl name when the
 * builder creates the database. Its open delegate creates, drops and validates one table,
 * icon_config, at schema version 1, and writes an identity hash into room_master_table so Room can
 * detect a schema change. The invalidation tracker and clearAllTables cover the same single table.
 * One IconConfigDao is built on first request and shared afterwards.
 */
package com.lanrivio.ralvetra.iconconfig.room;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;

import app.iconconfig.IconConfigDao;
import app.iconconfig.IconConfigDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class CustomConfigDatabase_Impl extends CustomConfigDatabase {
  /**
   * volatile, so a DAO set under the lock is seen fully built by threads that read it without
   * locking.
   */
  private volatile IconConfigDao _iconConfigDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 1 and two hash strings; the first is the one written to room_master_table in
    // createAllTables.
    final RoomOpenDelegate _openCallback = new RoomOpenDelegate(1, "07708fa8fbcfb5b099ddf6a51ed323f7", "bae032c505531c40dc5f85143b8dc9a2") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection _db) {
        // intent is the non-null primary key, so there is one row per intent; title and icon may
        // be null and is_hided is a non-null integer.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `icon_config` (`intent` TEXT NOT NULL, `title` TEXT, `icon` BLOB, `is_hided` INTEGER NOT NULL, PRIMARY KEY(`intent`))");
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on id 42 keeps a single identity row however often this runs.
        SQLite.execSQL(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '07708fa8fbcfb5b099ddf6a51ed323f7')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection _db) {
        // Only icon_config is dropped; the builder's destructive fallback runs this before
        // recreating the tables.
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `icon_config`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection _db) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection _db) {
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection _db) {
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(@NonNull final SQLiteConnection _db) {
        // Column arguments are name, type, not-null, primary-key position, default and origin;
        // intent alone has primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsIconConfig = new HashMap<String, TableInfo.Column>(4);
        _columnsIconConfig.put("intent", new TableInfo.Column("intent", "TEXT", true, 1, null, 1));
        _columnsIconConfig.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsIconConfig.put("icon", new TableInfo.Column("icon", "BLOB", false, 0, null, 1));
        _columnsIconConfig.put("is_hided", new TableInfo.Column("is_hided", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysIconConfig = new HashSet(0);
        final HashSet _indicesIconConfig = new HashSet(0);
        final TableInfo _infoIconConfig = new TableInfo("icon_config", _columnsIconConfig, _foreignKeysIconConfig, _indicesIconConfig);
        // The on-disk table is compared with the expected one, including the empty foreign-key and
        // index sets.
        final TableInfo _existingIconConfig = TableInfo.read(_db, "icon_config");
        if (!_infoIconConfig.equals(_existingIconConfig)) {
          // A mismatch returns false, with both the expected and the found schema in the message.
          return new RoomOpenDelegate.ValidationResult(false, "icon_config(com.lanrivio.ralvetra.iconconfig.room.IconConfig).\n"
                  + " Expected:\n" + _infoIconConfig + "\n"
                  + " Found:\n" + _existingIconConfig);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "icon_config");
  }

  @Override
  public void clearAllTables() {
    // Only icon_config rows are cleared; false matches the table declaring no foreign keys.
    super.performClear(false, "icon_config");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IconConfigDao.class, IconConfigDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<androidx.room.migration.Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so a schema change goes through the destructive fallback.
    final List<androidx.room.migration.Migration> _autoMigrations = new ArrayList<androidx.room.migration.Migration>();
    return _autoMigrations;
  }

  @Override
  public IconConfigDao getIconConfigDao() {
    // The unlocked read serves later calls cheaply, and the second check under the lock stops two
    // threads each building a DAO.
    if (_iconConfigDao != null) {
      return _iconConfigDao;
    } else {
      synchronized(this) {
        if(_iconConfigDao == null) {
          _iconConfigDao = new IconConfigDaoImpl(this);
        }
        return _iconConfigDao;
      }
    }
  }
}
