/*
 * Implements a Room database that stores one table, `icon_studio`, whose rows carry an icon's
 * name, style, background, foreground, lighting and overlay settings in 72 columns. The open
 * delegate is the core: Room calls it to create or drop the table, to check that the on-disk
 * schema matches the expected column list, and to attach the invalidation tracker when a
 * connection opens. The same table name appears in the create and drop SQL, the schema check, the
 * invalidation tracker and the clear call, so renaming the table means changing all of them
 * together. The DAO is built lazily and cached in a volatile field, so every caller shares one
 * instance.
 */
package com.lanrivio.ralvetra.icon_studio.data;

import dao.IconStudioDao;
import app.icon.category.JalroVikDao_Impl;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;


import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of IconDatabase that wires this schema into Room's lifecycle hooks and hands
 * out the single cached IconStudioDao.
 */
public final class IconDatabase_Impl extends IconDatabase {
    /**
     * Volatile so a thread that skips the lock in getJalroVikDao sees a fully built DAO and not
     * a half-set reference.
     */
    private volatile IconStudioDao _jalroVikDao;
    /**
     * Builds the delegate for schema version 9. The first hash passed here is the same literal
     * that createAllTables writes into room_master_table. Room compares the stored identity hash
     * with the delegate's hash when it opens the database, so the two literals must always change
     * together.
     */
    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        return new RoomOpenDelegate(9, "f393041274fb00691965f578eeea1794", "09560373107457609e2c1afdd4884668") {
            // Creates the icon table and the Room master table.
            @Override
            public void createAllTables(SQLiteConnection db) {
                // Column nullability here must match the notNull flags in onValidateSchema. For
                // example, `wallpaper` has no NOT NULL and is validated with false, while `name`
                // has NOT NULL and is validated with true. If one side changes without the other,
                // validation fails on the next open. IF NOT EXISTS makes the call a no-op when the
                // table already exists.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `icon_studio` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `style` INTEGER NOT NULL, `rotateHorizontally` INTEGER NOT NULL, `rotateVertically` INTEGER NOT NULL, `updated_time` INTEGER NOT NULL, `wallpaper` TEXT, `thumb_url` TEXT, `server_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `icon_zip_url` TEXT, `icon_zip_name` TEXT, `is_blur` INTEGER, `is_transparent_mockup` INTEGER, `background_scale` REAL NOT NULL, `background_strokeWidth` REAL NOT NULL, `background_radius` REAL NOT NULL, `background_shape` TEXT NOT NULL, `background_rotate` INTEGER NOT NULL, `background_fill_color1` INTEGER NOT NULL, `background_fill_color2` INTEGER, `background_fill_opacity` REAL NOT NULL, `background_fill_colorType` TEXT NOT NULL, `background_stroke_color1` INTEGER NOT NULL, `background_stroke_color2` INTEGER, `background_stroke_opacity` REAL NOT NULL, `background_stroke_colorType` TEXT NOT NULL, `background_shadow_radius` REAL NOT NULL, `background_shadow_offsetX` REAL NOT NULL, `background_shadow_offsetY` REAL NOT NULL, `background_shadow_color` INTEGER NOT NULL, `background_shadow_opacity` REAL NOT NULL, `background_inner_shadow_radius` REAL NOT NULL, `background_inner_shadow_offsetX` REAL NOT NULL, `background_inner_shadow_offsetY` REAL NOT NULL, `background_inner_shadow_color` INTEGER NOT NULL, `background_inner_shadow_opacity` REAL NOT NULL, `foreground_strokeWidth` REAL NOT NULL, `foreground_offsetX` REAL NOT NULL, `foreground_offsetY` REAL NOT NULL, `foreground_scale` REAL NOT NULL, `foreground_rotate` INTEGER NOT NULL, `foreground_maxLetters` INTEGER NOT NULL, `foreground_fill_color1` INTEGER NOT NULL, `foreground_fill_color2` INTEGER, `foreground_fill_opacity` REAL NOT NULL, `foreground_fill_colorType` TEXT NOT NULL, `foreground_stroke_color1` INTEGER NOT NULL, `foreground_stroke_color2` INTEGER, `foreground_stroke_opacity` REAL NOT NULL, `foreground_stroke_colorType` TEXT NOT NULL, `foreground_shadow_radius` REAL NOT NULL, `foreground_shadow_offsetX` REAL NOT NULL, `foreground_shadow_offsetY` REAL NOT NULL, `foreground_shadow_color` INTEGER NOT NULL, `foreground_shadow_opacity` REAL NOT NULL, `foreground_long_shadow_radius` REAL NOT NULL, `foreground_long_shadow_angle` INTEGER NOT NULL, `foreground_long_shadow_color` INTEGER NOT NULL, `foreground_long_shadow_opacity` REAL NOT NULL, `ambient_angle` INTEGER NOT NULL, `ambient_radius` REAL NOT NULL, `ambient_intensity` REAL NOT NULL, `ambient_type` TEXT NOT NULL, `glossy_light_angle` INTEGER NOT NULL, `glossy_light_radius` REAL NOT NULL, `glossy_light_intensity` REAL NOT NULL, `overlay_texture` TEXT NOT NULL, `overlay_scale` REAL NOT NULL, `overlay_rotation` INTEGER NOT NULL, `overlay_opacity` REAL NOT NULL, `overlay_color` INTEGER NOT NULL)");
                // The master table has at most one row. `id` is its primary key and the insert
                // always uses 42.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites the row with id 42, so running this again leaves
                // one row holding the current hash instead of adding a duplicate.
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f393041274fb00691965f578eeea1794')");
            }

            // Drops the icon table.
            @Override
            public void dropAllTables(SQLiteConnection db) {
                // Drops only the icon table. room_master_table is left in place, and
                // createAllTables then rewrites its row.
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `icon_studio`");
            }

            // No extra work is needed the first time the database is created; createAllTables
            // already builds everything.
            @Override
            public void onCreate(SQLiteConnection db) {
            }

            @Override
            public void onOpen(SQLiteConnection db) {
                // Hands the opened connection to the tracker built by createInvalidationTracker,
                // so changes to `icon_studio` made through this connection can be reported to
                // observers.
                IconDatabase_Impl.this.internalInitInvalidationTracker(db);
            }

            // Nothing runs after a migration; the schema check happens in onValidateSchema.
            @Override
            public void onPostMigrate(SQLiteConnection db) {
            }

            // Runs before any migration step.
            @Override
            public void onPreMigrate(SQLiteConnection db) {
                // Removes full-text-search sync triggers before migrations alter tables. This
                // schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks the schema found in the database against the expected one.
            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
                // Expected columns, keyed by column name. It holds 72 entries, one for each column
                // in the CREATE TABLE statement above.
                final Map<String, TableInfo.Column> _columnsJalroVik = new HashMap<String, TableInfo.Column>(72);
                // The Column arguments are name, declared type, notNull, primary-key position,
                // default value and origin. `id` is the only column with primary-key position 1;
                // every other column uses 0. A null default means the column must have no DEFAULT
                // clause on disk.
                _columnsJalroVik.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsJalroVik.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsJalroVik.put("style", new TableInfo.Column("style", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("rotateHorizontally", new TableInfo.Column("rotateHorizontally", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("rotateVertically", new TableInfo.Column("rotateVertically", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("updated_time", new TableInfo.Column("updated_time", "INTEGER", true, 0, null, 1));
                // This is the first nullable column. Every entry with false here has no NOT NULL
                // in the CREATE statement: wallpaper, thumb_url, icon_zip_url, icon_zip_name,
                // is_blur, is_transparent_mockup and the four *_color2 columns.
                _columnsJalroVik.put("wallpaper", new TableInfo.Column("wallpaper", "TEXT", false, 0, null, 1));
                _columnsJalroVik.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0, null, 1));
                _columnsJalroVik.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsJalroVik.put("icon_zip_url", new TableInfo.Column("icon_zip_url", "TEXT", false, 0, null, 1));
                _columnsJalroVik.put("icon_zip_name", new TableInfo.Column("icon_zip_name", "TEXT", false, 0, null, 1));
                // Nullable INTEGER. A null value here is distinct from 0.
                _columnsJalroVik.put("is_blur", new TableInfo.Column("is_blur", "INTEGER", false, 0, null, 1));
                _columnsJalroVik.put("is_transparent_mockup", new TableInfo.Column("is_transparent_mockup", "INTEGER", false, 0, null, 1));
                _columnsJalroVik.put("background_scale", new TableInfo.Column("background_scale", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_strokeWidth", new TableInfo.Column("background_strokeWidth", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_radius", new TableInfo.Column("background_radius", "REAL", true, 0, null, 1));
                // TEXT and NOT NULL. Every *_shape, *_colorType, ambient_type and overlay_texture
                // column follows the same pattern.
                _columnsJalroVik.put("background_shape", new TableInfo.Column("background_shape", "TEXT", true, 0, null, 1));
                _columnsJalroVik.put("background_rotate", new TableInfo.Column("background_rotate", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("background_fill_color1", new TableInfo.Column("background_fill_color1", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("background_fill_color2", new TableInfo.Column("background_fill_color2", "INTEGER", false, 0, null, 1));
                _columnsJalroVik.put("background_fill_opacity", new TableInfo.Column("background_fill_opacity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_fill_colorType", new TableInfo.Column("background_fill_colorType", "TEXT", true, 0, null, 1));
                _columnsJalroVik.put("background_stroke_color1", new TableInfo.Column("background_stroke_color1", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("background_stroke_color2", new TableInfo.Column("background_stroke_color2", "INTEGER", false, 0, null, 1));
                _columnsJalroVik.put("background_stroke_opacity", new TableInfo.Column("background_stroke_opacity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_stroke_colorType", new TableInfo.Column("background_stroke_colorType", "TEXT", true, 0, null, 1));
                _columnsJalroVik.put("background_shadow_radius", new TableInfo.Column("background_shadow_radius", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_shadow_offsetX", new TableInfo.Column("background_shadow_offsetX", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_shadow_offsetY", new TableInfo.Column("background_shadow_offsetY", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_shadow_color", new TableInfo.Column("background_shadow_color", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("background_shadow_opacity", new TableInfo.Column("background_shadow_opacity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_inner_shadow_radius", new TableInfo.Column("background_inner_shadow_radius", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_inner_shadow_offsetX", new TableInfo.Column("background_inner_shadow_offsetX", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_inner_shadow_offsetY", new TableInfo.Column("background_inner_shadow_offsetY", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("background_inner_shadow_color", new TableInfo.Column("background_inner_shadow_color", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("background_inner_shadow_opacity", new TableInfo.Column("background_inner_shadow_opacity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_strokeWidth", new TableInfo.Column("foreground_strokeWidth", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_offsetX", new TableInfo.Column("foreground_offsetX", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_offsetY", new TableInfo.Column("foreground_offsetY", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_scale", new TableInfo.Column("foreground_scale", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_rotate", new TableInfo.Column("foreground_rotate", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("foreground_maxLetters", new TableInfo.Column("foreground_maxLetters", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("foreground_fill_color1", new TableInfo.Column("foreground_fill_color1", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("foreground_fill_color2", new TableInfo.Column("foreground_fill_color2", "INTEGER", false, 0, null, 1));
                _columnsJalroVik.put("foreground_fill_opacity", new TableInfo.Column("foreground_fill_opacity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_fill_colorType", new TableInfo.Column("foreground_fill_colorType", "TEXT", true, 0, null, 1));
                _columnsJalroVik.put("foreground_stroke_color1", new TableInfo.Column("foreground_stroke_color1", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("foreground_stroke_color2", new TableInfo.Column("foreground_stroke_color2", "INTEGER", false, 0, null, 1));
                _columnsJalroVik.put("foreground_stroke_opacity", new TableInfo.Column("foreground_stroke_opacity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_stroke_colorType", new TableInfo.Column("foreground_stroke_colorType", "TEXT", true, 0, null, 1));
                _columnsJalroVik.put("foreground_shadow_radius", new TableInfo.Column("foreground_shadow_radius", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_shadow_offsetX", new TableInfo.Column("foreground_shadow_offsetX", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_shadow_offsetY", new TableInfo.Column("foreground_shadow_offsetY", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_shadow_color", new TableInfo.Column("foreground_shadow_color", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("foreground_shadow_opacity", new TableInfo.Column("foreground_shadow_opacity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_long_shadow_radius", new TableInfo.Column("foreground_long_shadow_radius", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("foreground_long_shadow_angle", new TableInfo.Column("foreground_long_shadow_angle", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("foreground_long_shadow_color", new TableInfo.Column("foreground_long_shadow_color", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("foreground_long_shadow_opacity", new TableInfo.Column("foreground_long_shadow_opacity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("ambient_angle", new TableInfo.Column("ambient_angle", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("ambient_radius", new TableInfo.Column("ambient_radius", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("ambient_intensity", new TableInfo.Column("ambient_intensity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("ambient_type", new TableInfo.Column("ambient_type", "TEXT", true, 0, null, 1));
                _columnsJalroVik.put("glossy_light_angle", new TableInfo.Column("glossy_light_angle", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("glossy_light_radius", new TableInfo.Column("glossy_light_radius", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("glossy_light_intensity", new TableInfo.Column("glossy_light_intensity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("overlay_texture", new TableInfo.Column("overlay_texture", "TEXT", true, 0, null, 1));
                _columnsJalroVik.put("overlay_scale", new TableInfo.Column("overlay_scale", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("overlay_rotation", new TableInfo.Column("overlay_rotation", "INTEGER", true, 0, null, 1));
                _columnsJalroVik.put("overlay_opacity", new TableInfo.Column("overlay_opacity", "REAL", true, 0, null, 1));
                _columnsJalroVik.put("overlay_color", new TableInfo.Column("overlay_color", "INTEGER", true, 0, null, 1));
                // Empty foreign-key and index sets, so the expected table declares neither.
                final Set _foreignKeysJalroVik = new HashSet(0);
                final Set _indicesJalroVik = new HashSet(0);
                // Assembles the schema that the code expects, to be compared with the one actually
                // on disk.
                final TableInfo _infoJalroVik = new TableInfo("icon_studio", _columnsJalroVik, _foreignKeysJalroVik, _indicesJalroVik);
                // Reads the real columns, keys and indices of `icon_studio` through the open
                // connection.
                final TableInfo _existingJalroVik = TableInfo.read(db, "icon_studio");
                // Any difference fails the whole open, such as a missing column, a changed type, a
                // changed nullability or a shifted primary-key position.
                if (!_infoJalroVik.equals(_existingJalroVik)) {
                    // The failure message names the table and its model class, then prints the
                    // expected and found schemas on separate lines so the mismatch can be diffed.
                    return new RoomOpenDelegate.ValidationResult(false, "icon_studio(com.lanrivio.ralvetra.icon_studio.model.IconModel).\n"
                            + " Expected:\n" + _infoJalroVik + "\n"
                            + " Found:\n" + _existingJalroVik);
                }
                // A passing result carries no message.
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    /**
     * Builds the tracker that onOpen later initializes with a connection.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so the tracker watches only the one table named
        // below.
        final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "icon_studio");
    }

    @Override
    public void clearAllTables() {
        // The false argument tells Room the schema has no foreign keys, so rows in `icon_studio`
        // are deleted without any foreign-key handling. Only this table is cleared.
        super.performClear(false, "icon_studio");
    }

    /**
     * Lists, for each DAO class, the type converters it requires.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Keyed by the DAO type that getJalroVikDao returns. Changing the DAO class means
        // changing this key too.
        _typeConvertersMap.put(IconStudioDao.class, JalroVikDao_Impl.getEmptyList());
        // The map has exactly one entry, for IconStudioDao.
        return _typeConvertersMap;
    }

    /**
     * Returns a new, empty set on every call, so no auto-migration spec classes are required.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * The spec map argument is not read.
     */
    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // An empty list, so no automatic migrations come from this class.
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    /**
     * Lazily creates the DAO and caches it, so all callers get the same instance.
     */
    @Override
    public IconStudioDao getJalroVikDao() {
        // Fast path: once the field is set, callers return without taking the lock.
        if (_jalroVikDao != null) {
            return _jalroVikDao;
        } else {
            // Locks on the database instance, so only one thread at a time can build the DAO.
            synchronized(this) {
                // Checks the field again inside the lock. Two threads can both pass the first
                // check while it is null, and this check makes only the first of them build the
                // DAO.
                if(_jalroVikDao == null) {
                    _jalroVikDao = new JalroVikDao_Impl(this);
                }
                // Returns from inside the lock, so the caller gets either the DAO it just built or
                // the one another thread set before it.
                return _jalroVikDao;
            }
        }
    }
}
