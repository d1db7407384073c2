/*
 * Builds the single Room database of lock-screen items and upgrades older database files step by
 * step to schema version 7. getDatabase creates the instance on its first call while holding the
 * companion's lock, then returns that same instance on every later call. Each migration adds
 * columns with defaults so that existing rows survive. When an upgrade has no path through the
 * registered migrations, Room drops and recreates the tables instead.
 */
package com.lanrivio.common.viewlib.wallpaper.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem

@Database(entities = [LockScreenItem::class], version = 7)
@TypeConverters(Converters::class)
abstract class LockScreenDatabase : RoomDatabase() {
    /**
     * Room generates the implementation, and callers reach the queries through it.
     */
    abstract fun lockDao(): LockScreenDao

    companion object {
        /**
         * Holds the one database built by getDatabase and stays null until the first call.
         */
        @Volatile
        private var instance: LockScreenDatabase? = null

        @Synchronized
        fun getDatabase(appContext: Context): LockScreenDatabase {
            if (instance == null) {
                // A file at version 3 runs Migration3To4 through Migration6To7 in order. A version
                // with no chain to 7 is wiped and recreated.
                instance = Room.databaseBuilder(
                    appContext,
                    LockScreenDatabase::class.java,
                    "lockscreen_database"
                ).fallbackToDestructiveMigration()
                    .addMigrations(
                        Migration1To2(),
                        Migration2To3(),
                        Migration3To4(),
                        Migration4To5(),
                        Migration5To6(),
                        Migration6To7()
                    ).build()
            }
            // Non-null here, since the branch above assigned it under the same lock.
            return instance!!
        }

        private class Migration1To2 : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing rows need a DEFAULT for every NOT NULL column added, and each migration
                // supplies one.
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN formatdate INTEGER NOT NULL DEFAULT 0")
            }
        }

        private class Migration2To3 : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN wallpaper_emojis TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN wallpaper_color TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN wallpaper_alpha INTEGER NOT NULL DEFAULT 177")
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN wallpaper_type INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN wallpaper_position INTEGER NOT NULL DEFAULT 0")
            }
        }

        private class Migration3To4 : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN path_wallpaper_home TEXT NOT NULL DEFAULT ''")
            }
        }

        private class Migration4To5 : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN wallpaper_home_type INTEGER NOT NULL DEFAULT 0")
                // Booleans are stored as INTEGER, so 0 leaves existing rows marked as not blurred.
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN wallpaper_home_blur INTEGER NOT NULL DEFAULT 0")
                // Existing rows take '#079ecb' as their home colour value.
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN wallpaper_home_color TEXT NOT NULL DEFAULT '#079ecb'")
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN wallpaper_home_original_path TEXT NOT NULL DEFAULT ''")
            }
        }

        private class Migration5To6 : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN path_wallpaper_home_blur TEXT NOT NULL DEFAULT ''")
            }
        }

        private class Migration6To7 : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Stored as 0, so rows from earlier versions read as isFoldOut false in getAll.
                db.execSQL("ALTER TABLE LockScreenItem ADD COLUMN is_fold_out INTEGER NOT NULL DEFAULT 0")
            }
        }

    }
}
