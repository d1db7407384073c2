/*
 * Room database implementation with four tables at schema version 1: image_label_results,
 * app_suggestions, discovery_items and last_sync. createOpenHelper installs a RoomOpenHelper
 * delegate. It creates the tables on a new file, drops them on destructive migration, checks each
 * table's columns on open, and records the open database for the invalidation tracker. Each of the
 * three DAO getters builds one instance on first use and then shares it, using double-checked
 * locking on volatile fields. clearAllTables empties all four tables in one transaction and then
 * compacts the file.
 */
package com.pritebex.smartsearch.data.module_db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import app.data.dao.DiscoveryDao;
import app.data.dao.DiscoveryDao_Impl;
import app.data.dao.ImageLabelDao;
import app.data.dao.ImageLabelDao_Impl;
import app.data.dao.SuggestionDao;
import app.data.dao.SuggestionDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class ModuleDatabase_Impl extends ModuleDatabase {
  /**
   * Volatile so that a DAO stored under the lock in its getter is seen fully built by threads that
   * read the field without taking the lock.
   */
  private volatile ImageLabelDao _imageLabelResultDao;

  private volatile SuggestionDao _appSuggestDao;

  private volatile DiscoveryDao _imageDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so both maps stay empty; the tracker watches the four named
    // tables and tells observers when writes touch them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "image_label_results","app_suggestions","discovery_items","last_sync");
  }

  @Override
  public void clearAllTables() {
    // Room's main-thread check comes first, so the call fails on the main thread unless
    // main-thread queries were allowed when the database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction: if any statement throws, setTransactionSuccessful
      // is skipped and none of the deletes is committed. No foreign keys exist, so the order of
      // the deletes does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `image_label_results`");
      _db.execSQL("DELETE FROM `app_suggestions`");
      _db.execSQL("DELETE FROM `discovery_items`");
      _db.execSQL("DELETE FROM `last_sync`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // endTransaction sits in finally, so the transaction is closed even after a failed delete,
      // and the checkpoint and VACUUM still run then. The checkpoint copies the write-ahead log
      // into the main file, and its cursor is closed at once since no rows are read.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped whenever inTransaction() returns true.
      if (!_db.inTransaction()) {
        // SQLite rejects VACUUM inside an open transaction, which happens when this call is nested
        // in a caller's transaction. VACUUM rebuilds the file so the space of the deleted rows is
        // given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface is keyed to the converter classes its implementation reports, so Room can
    // check, when the database is built, that every required type converter was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ImageLabelDao.class, ImageLabelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SuggestionDao.class, SuggestionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DiscoveryDao.class, DiscoveryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so this method and the next return
    // new empty collections.
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecsMap) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Delegate(1) sets the schema version to 1; RoomOpenHelper calls the methods below on create,
    // on open, around migrations and for validation.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes each statement do nothing for a table that already exists. NOT NULL
        // here must match notNull true in onValidateSchema; for example, location is nullable in
        // both.
        db.execSQL("CREATE TABLE IF NOT EXISTS `image_label_results` (`uri` TEXT NOT NULL, `labels` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `location` TEXT, `locationName` TEXT, `albumName` TEXT, `textContent` TEXT, `isFavorited` INTEGER NOT NULL, PRIMARY KEY(`uri`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_suggestions` (`id` TEXT NOT NULL, `appName` TEXT NOT NULL, `packageName` TEXT NOT NULL, `className` TEXT NOT NULL, `timeClickOpenLatest` INTEGER NOT NULL, `countClickOpen` INTEGER NOT NULL, `timeClickOpenHourWeekDay` TEXT NOT NULL, `timeClickOpenHourWeekend` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `discovery_items` (`id` INTEGER NOT NULL, `language` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `url` TEXT NOT NULL, `time` INTEGER NOT NULL, `tags` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `last_sync` (`key` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, and the hash it stores is the same
        // string passed as the first hash argument to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4250c23521d26c0c6bf9e958aff16fc5')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the four entity tables are dropped; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `image_label_results`");
        db.execSQL("DROP TABLE IF EXISTS `app_suggestions`");
        db.execSQL("DROP TABLE IF EXISTS `discovery_items`");
        db.execSQL("DROP TABLE IF EXISTS `last_sync`");
        // mCallbacks is null when no callbacks were registered, hence the guard. Each registered
        // callback is told of the destructive migration after the drops.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this after createAllTables on a new file, so callbacks see the
        // freshly created, empty tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker set up before any user callback
        // runs, so a callback that queries or observes tables finds both ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Runs before migrations; DBUtil removes the sync triggers Room keeps for FTS tables, and
        // none of these four tables is one.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each table's expected shape is built and compared with what TableInfo.read reads from the file.
        // The first mismatch returns failure with expected and found. Map capacities equal column
        // counts (8, 8, 8, 2).
        final HashMap<String, TableInfo.Column> _columnsImageLabelResults = new HashMap<String, TableInfo.Column>(8);
        // Arguments are name, type, notNull, primary key position, default value and origin.
        // Position 1 makes uri the only primary key column and 0 marks every other column,
        // matching PRIMARY KEY(`uri`).
        _columnsImageLabelResults.put("uri", new TableInfo.Column("uri", "TEXT", true, 1, null, 1));
        _columnsImageLabelResults.put("labels", new TableInfo.Column("labels", "TEXT", true, 0, null, 1));
        _columnsImageLabelResults.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsImageLabelResults.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsImageLabelResults.put("locationName", new TableInfo.Column("locationName", "TEXT", false, 0, null, 1));
        _columnsImageLabelResults.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, 1));
        _columnsImageLabelResults.put("textContent", new TableInfo.Column("textContent", "TEXT", false, 0, null, 1));
        _columnsImageLabelResults.put("isFavorited", new TableInfo.Column("isFavorited", "INTEGER", true, 0, null, 1));
        // Both sets are empty because the CREATE TABLE statements declare no foreign keys or
        // indices, so an index present in the file makes the comparison fail.
        final HashSet _foreignKeysImageLabelResults = new HashSet<>(0);
        final HashSet _indicesImageLabelResults = new HashSet<>(0);
        final TableInfo _infoImageLabelResults = new TableInfo("image_label_results", _columnsImageLabelResults, _foreignKeysImageLabelResults, _indicesImageLabelResults);
        final TableInfo _existingImageLabelResults = TableInfo.read(db, "image_label_results");
        if (!_infoImageLabelResults.equals(_existingImageLabelResults)) {
          // The message names the table and, in parentheses, the entity class it belongs to.
          return new RoomOpenHelper.ValidationResult(false, "image_label_results(com.pritebex.smartsearch.image_search.ImageLabelResult).\n"
                  + " Expected:\n" + _infoImageLabelResults + "\n"
                  + " Found:\n" + _existingImageLabelResults);
        }
        final HashMap<String, TableInfo.Column> _columnsAppSuggestions = new HashMap<String, TableInfo.Column>(8);
        _columnsAppSuggestions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAppSuggestions.put("appName", new TableInfo.Column("appName", "TEXT", true, 0, null, 1));
        _columnsAppSuggestions.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
        _columnsAppSuggestions.put("className", new TableInfo.Column("className", "TEXT", true, 0, null, 1));
        _columnsAppSuggestions.put("timeClickOpenLatest", new TableInfo.Column("timeClickOpenLatest", "INTEGER", true, 0, null, 1));
        _columnsAppSuggestions.put("countClickOpen", new TableInfo.Column("countClickOpen", "INTEGER", true, 0, null, 1));
        _columnsAppSuggestions.put("timeClickOpenHourWeekDay", new TableInfo.Column("timeClickOpenHourWeekDay", "TEXT", true, 0, null, 1));
        _columnsAppSuggestions.put("timeClickOpenHourWeekend", new TableInfo.Column("timeClickOpenHourWeekend", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysAppSuggestions = new HashSet<>(0);
        final HashSet _indicesAppSuggestions = new HashSet<>(0);
        final TableInfo _infoAppSuggestions = new TableInfo("app_suggestions", _columnsAppSuggestions, _foreignKeysAppSuggestions, _indicesAppSuggestions);
        final TableInfo _existingAppSuggestions = TableInfo.read(db, "app_suggestions");
        if (!_infoAppSuggestions.equals(_existingAppSuggestions)) {
          return new RoomOpenHelper.ValidationResult(false, "app_suggestions(com.pritebex.smartsearch.app_suggestion.suggestion_data.AppSuggestEntity).\n"
                  + " Expected:\n" + _infoAppSuggestions + "\n"
                  + " Found:\n" + _existingAppSuggestions);
        }
        final HashMap<String, TableInfo.Column> _columnsDiscoveryItems = new HashMap<String, TableInfo.Column>(8);
        // Unlike the TEXT id of app_suggestions, id here is INTEGER, so a file with the other type
        // fails this table's check.
        _columnsDiscoveryItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDiscoveryItems.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, 1));
        _columnsDiscoveryItems.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsDiscoveryItems.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsDiscoveryItems.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, 1));
        _columnsDiscoveryItems.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsDiscoveryItems.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsDiscoveryItems.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysDiscoveryItems = new HashSet<>(0);
        final HashSet _indicesDiscoveryItems = new HashSet<>(0);
        final TableInfo _infoDiscoveryItems = new TableInfo("discovery_items", _columnsDiscoveryItems, _foreignKeysDiscoveryItems, _indicesDiscoveryItems);
        final TableInfo _existingDiscoveryItems = TableInfo.read(db, "discovery_items");
        if (!_infoDiscoveryItems.equals(_existingDiscoveryItems)) {
          return new RoomOpenHelper.ValidationResult(false, "discovery_items(com.pritebex.smartsearch.data.entity.DiscoveryEntity).\n"
                  + " Expected:\n" + _infoDiscoveryItems + "\n"
                  + " Found:\n" + _existingDiscoveryItems);
        }
        final HashMap<String, TableInfo.Column> _columnsLastSync = new HashMap<String, TableInfo.Column>(2);
        _columnsLastSync.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsLastSync.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysLastSync = new HashSet<>(0);
        final HashSet _indicesLastSync = new HashSet<>(0);
        final TableInfo _infoLastSync = new TableInfo("last_sync", _columnsLastSync, _foreignKeysLastSync, _indicesLastSync);
        final TableInfo _existingLastSync = TableInfo.read(db, "last_sync");
        if (!_infoLastSync.equals(_existingLastSync)) {
          return new RoomOpenHelper.ValidationResult(false, "last_sync(com.pritebex.smartsearch.data.entity.LastSyncEntity).\n"
                  + " Expected:\n" + _infoLastSync + "\n"
                  + " Found:\n" + _existingLastSync);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4250c23521d26c0c6bf9e958aff16fc5", "b76886b1645b0fc1b6d52629aeb92895");
    // The file name comes from the Room config; under SupportSQLiteOpenHelper a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory in the config picks the concrete helper; the RoomOpenHelper above is its
    // callback, so creation, opening and validation all run through the delegate.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public SuggestionDao getSearchDao() {
    // The first check, without the lock, is the fast path once the DAO exists. The second check,
    // under the lock, stops two threads that both saw null from building two instances.
    if (_appSuggestDao != null) {
      return _appSuggestDao;
    } else {
      synchronized(this) {
        if(_appSuggestDao == null) {
          _appSuggestDao = new SuggestionDaoImpl(this);
        }
        return _appSuggestDao;
      }
    }
  }

  @Override
  public DiscoveryDao getImageDao() {
    // Same double-checked pattern as getSearchDao, for the DiscoveryDao instance.
    if (_imageDao != null) {
      return _imageDao;
    } else {
      synchronized(this) {
        if(_imageDao == null) {
          _imageDao = new DiscoveryDao_Impl(this);
        }
        return _imageDao;
      }
    }
  }

  @Override
  public ImageLabelDao getFavoriteDao() {
    // Same pattern again; all three getters lock on this, so first-time creation of different DAOs
    // happens one at a time.
    if (_imageLabelResultDao != null) {
      return _imageLabelResultDao;
    } else {
      synchronized(this) {
        if(_imageLabelResultDao == null) {
          _imageLabelResultDao = new ImageLabelDao_Impl(this);
        }
        return _imageLabelResultDao;
      }
    }
  }
}
