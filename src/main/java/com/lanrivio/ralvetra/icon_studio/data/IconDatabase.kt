/*
 * Room database for IconModel rows, using EnumConverter, at schema version 9; the migrations alter
 * its table as icon_studio. Callers get a single shared instance from getDatabase. That method
 * builds the database once from the application context and registers one migration for each step
 * from 1 to 9. An older database file is therefore upgraded step by step when it is first opened.
 * Only the 5-to-6 step does more than change the schema: it also queues a one-time thumbnail
 * worker.
 */
package com.lanrivio.ralvetra.icon_studio.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import dao.IconStudioDao
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.icon.model.EnumConverter
import app.icon.model.IconModel

/**
 * Raising version needs a Migration from the previous number added in getDatabase; exportSchema
 * false means Room writes no schema JSON file.
 */
@Database(
    entities = [IconModel::class],
    version = 9,
    exportSchema = false
)
@TypeConverters(EnumConverter::class)
abstract class IconDatabase : RoomDatabase() {

    /**
     * Room generates this DAO; reach it through the instance returned by getDatabase.
     */
    abstract val jalroVikDao: IconStudioDao

    companion object {

        /**
         * Built lazily and both read and written only inside the synchronized getDatabase.
         */
        private var instance: IconDatabase? = null

        /**
         * The empty body still gives Room a path from version 1, so the data is kept and no
         * destructive rebuild happens.
         */
        private class Migration1To2 : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Không có thay đổi schema
            }
        }

        private class Migration2To3 : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Thêm các cột mới cho overlay
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN overlay_texture TEXT NOT NULL DEFAULT 'T1'")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN overlay_scale REAL NOT NULL DEFAULT 1.0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN overlay_rotation INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN overlay_opacity REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN overlay_color INTEGER NOT NULL DEFAULT 0")
                // wallpaper has no NOT NULL, so older rows read NULL here.
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN wallpaper TEXT")
            }
        }

        private class Migration3To4 : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Thêm các cột mới cho InnerShadow
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_radius REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_offsetX REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_offsetY REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_color INTEGER NOT NULL DEFAULT 0")
                // Opacity starts at 1.0 while radius and offsets start at 0, so older rows get
                // full opacity with a zero radius.
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_opacity REAL NOT NULL DEFAULT 1.0")
            }
        }

        private class Migration4To5 : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Thêm các cột mới cho Foreground LongShadow
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN foreground_long_shadow_radius REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN foreground_long_shadow_angle INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN foreground_long_shadow_color INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN foreground_long_shadow_opacity REAL NOT NULL DEFAULT 1.0")
            }
        }

        /**
         * Takes the application context because migrate receives only the database handle, and
         * this step must reach WorkManager.
         */
        private class Migration5To6(private val context: Context) : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN thumb_url TEXT")
                // The packs stored before have no thumbnail yet: the worker draws them once.
                WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(IconThumbDataMigrateWorker::class.java))
            }
        }

        private class Migration6To7 : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN server_id INTEGER NOT NULL DEFAULT -1")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN type TEXT NOT NULL DEFAULT 'LOCAL'")
            }
        }

        private class Migration7To8 : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN icon_zip_url TEXT")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN icon_zip_name TEXT")
            }
        }

        private class Migration8To9 : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Unlike the earlier steps, these columns allow NULL: old rows read 0, but later
                // writes may store NULL.
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN is_blur INTEGER DEFAULT 0")
                db.execSQL("ALTER TABLE icon_studio ADD COLUMN is_transparent_mockup INTEGER DEFAULT 0")
            }
        }

        /**
         * Synchronized so that two threads opening the database at once cannot both build an
         * instance. Only the first caller's context is used; later contexts are ignored once
         * instance is set.
         */
        @Synchronized
        fun getDatabase(context: Context): IconDatabase {
            if (instance == null) {
                // On open, Room runs the needed steps in order; e.g. a version 6 file runs 6-to-7,
                // 7-to-8, then 8-to-9. A version with no registered path, such as a downgrade from
                // a newer schema, is wiped and recreated because of
                // fallbackToDestructiveMigration. allowMainThreadQueries lets DAO calls run on the
                // UI thread.
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    IconDatabase::class.java,
                    "icon-pack-db"
                ).addMigrations(
                    Migration1To2(),
                    Migration2To3(),
                    Migration3To4(),
                    Migration4To5(),
                    Migration5To6(context.applicationContext),
                    Migration6To7(),
                    Migration7To8(),
                    Migration8To9()
                )
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // Non-null here because the block above assigns it while the lock is held.
            return instance!!
        }
    }
}
