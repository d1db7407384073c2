/*
 * Concrete Room database for CrossAdsDatabase at schema version 2. Its open delegate creates,
 * drops and validates the `ads` table, and its invalidation tracker watches that table.
 * AdsWeightMigration is its one auto migration. When Room opens the file it runs createAllTables
 * for a new file, or onPreMigrate and the migration when the stored version is lower, and then
 * onValidateSchema checks the live table against the expected layout. adDao lazily builds one
 * AdDaoImpl bound to this database, and every caller shares it.
 */
package com.lanrivio.sdk.ads.cross_3rd.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import kotlin.reflect.KClass
import migration.AdDao
import migration.AdsWeightMigration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class CrossAdsDatabase_Impl : CrossAdsDatabase() {
  /**
   * lazy creates the DAO once, in a thread-safe way, on the first adDao call.
   */
  private val _adDao: Lazy<AdDaoImpl> = lazy {
    AdDaoImpl(this)
  }

  override fun adDao(): AdDao = _adDao.value

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first identity hash is also written into room_master_table by createAllTables, so a
    // later open can tell whether the file was built for this schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "7819993d8cbe35edbe9e8fcde084e6f4", "90efbab47e9e06427c4d3dc1dac0a7e2") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // weight is the only column with a default; onValidateSchema expects the same default, so
        // the two must change together.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ads` (`id` INTEGER NOT NULL, `ad_id` TEXT NOT NULL, `title_text` TEXT NOT NULL, `body_text` TEXT NOT NULL, `cta_text` TEXT NOT NULL, `click_url` TEXT NOT NULL, `impression_url` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `media_url` TEXT NOT NULL, `version` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `weight` INTEGER NOT NULL DEFAULT 0, `click_count` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id overwrites the previous row, so the table never holds
        // more than one identity hash.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7819993d8cbe35edbe9e8fcde084e6f4')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ads`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts invalidation tracking on each open, so that writes to `ads` reach registered
        // observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // Removes full-text sync triggers before any migration runs; this schema declares no
        // full-text table.
        dropFtsSyncTriggers(connection)
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsAds: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, type, not-null, primary-key position, default value and
        // created-from. id has position 1 and every other column has 0.
        _columnsAds.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsAds.put("ad_id", TableInfo.Column("ad_id", "TEXT", true, 0, null, 1))
        _columnsAds.put("title_text", TableInfo.Column("title_text", "TEXT", true, 0, null, 1))
        _columnsAds.put("body_text", TableInfo.Column("body_text", "TEXT", true, 0, null, 1))
        _columnsAds.put("cta_text", TableInfo.Column("cta_text", "TEXT", true, 0, null, 1))
        _columnsAds.put("click_url", TableInfo.Column("click_url", "TEXT", true, 0, null, 1))
        _columnsAds.put("impression_url", TableInfo.Column("impression_url", "TEXT", true, 0, null, 1))
        _columnsAds.put("icon_url", TableInfo.Column("icon_url", "TEXT", true, 0, null, 1))
        _columnsAds.put("media_url", TableInfo.Column("media_url", "TEXT", true, 0, null, 1))
        _columnsAds.put("version", TableInfo.Column("version", "TEXT", true, 0, null, 1))
        _columnsAds.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, 1))
        _columnsAds.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1))
        // The expected default is the text "0", matching DEFAULT 0 in createAllTables; any other
        // stored default fails validation.
        _columnsAds.put("weight", TableInfo.Column("weight", "INTEGER", true, 0, "0", 1))
        _columnsAds.put("click_count", TableInfo.Column("click_count", "INTEGER", true, 0, null, 1))
        val _foreignKeysAds: MutableSet<Nothing> = mutableSetOf()
        val _indicesAds: MutableSet<Nothing> = mutableSetOf()
        val _infoAds: TableInfo = TableInfo("ads", _columnsAds, _foreignKeysAds, _indicesAds)
        val _existingAds: TableInfo = TableInfo.read(connection, "ads")
        // TableInfo equality compares columns, foreign keys and indices. A stored table with an
        // added, removed or retyped column therefore yields a failed result whose message shows
        // both layouts.
        if (!_infoAds.equals(_existingAds)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ads(com.lanrivio.sdk.ads.cross_3rd.data.database.AdEntity).
              | Expected:
              |""".trimMargin() + _infoAds + """
              |
              | Found:
              |""".trimMargin() + _existingAds)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only `ads` is tracked, and the shadow-table and view maps stay empty because the schema has
    // neither.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ads")
  }

  public override fun clearAllTables() {
    // Deletes every row of `ads`; false is the foreign-key flag, as the table declares no foreign
    // keys.
    super.performClear(false, "ads")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // AdDao is registered with an empty list, so no type converter has to be supplied for it.
    _typeConvertersMap.put(AdDao::class, AdDaoImpl.emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // The spec map is not read, because the required-spec set above is empty.
    _autoMigrations.add(AdsWeightMigration())
    return _autoMigrations
  }
}
