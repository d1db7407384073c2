package com.lanrivio.ralvetra.icon_studio.data

import A3.c_2
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import dao.IconStudioDao
import v3.b_2

/**
 * The version must equal the highest migration target, 9. Any schema change needs a bump plus a
 * new migration added to the builder.
 */
@Database(
    entities = [JalroVikOverlayEntity::class],
    version = 9,
    exportSchema = false
)
@TypeConverters(Converter::class)
abstract class IconDatabase : RoomDatabase() {

    abstract val jalroVikDao: IconStudioDao

    companion object {

        private var instance: IconDatabase? = null

        /**
         * Nothing in the schema changes, but this step keeps the path unbroken so databases at
         * version 1 can still reach 9.
         */
        private class Migration1To2 : b_2(1, 2) {
            override fun migrate(db: c_2) {
                // Không có thay đổi schema
            }
        }

        /**
         * SQLite rejects adding a NOT NULL column without a default, and these defaults also fill
         * rows that already exist.
         */
        private class Migration2To3 : b_2(2, 3) {
            override fun migrate(db: c_2) {
                // Thêm các cột mới cho overlay
                db.F("ALTER TABLE icon_studio ADD COLUMN overlay_texture TEXT NOT NULL DEFAULT 'T1'")
                db.F("ALTER TABLE icon_studio ADD COLUMN overlay_scale REAL NOT NULL DEFAULT 1.0")
                db.F("ALTER TABLE icon_studio ADD COLUMN overlay_rotation INTEGER NOT NULL DEFAULT 0")
                db.F("ALTER TABLE icon_studio ADD COLUMN overlay_opacity REAL NOT NULL DEFAULT 0.0")
                db.F("ALTER TABLE icon_studio ADD COLUMN overlay_color INTEGER NOT NULL DEFAULT 0")
                db.F("ALTER TABLE icon_studio ADD COLUMN wallpaper TEXT")
            }
        }

        private class Migration3To4 : b_2(3, 4) {
            override fun migrate(db: c_2) {
                // Thêm các cột mới cho InnerShadow
                db.F("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_radius REAL NOT NULL DEFAULT 0.0")
                db.F("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_offsetX REAL NOT NULL DEFAULT 0.0")
                db.F("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_offsetY REAL NOT NULL DEFAULT 0.0")
                db.F("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_color INTEGER NOT NULL DEFAULT 0")
                db.F("ALTER TABLE icon_studio ADD COLUMN background_inner_shadow_opacity REAL NOT NULL DEFAULT 1.0")
            }
        }

        private class Migration4To5 : b_2(4, 5) {
            override fun migrate(db: c_2) {
                // Thêm các cột mới cho Foreground LongShadow
                db.F("ALTER TABLE icon_studio ADD COLUMN foreground_long_shadow_radius REAL NOT NULL DEFAULT 0.0")
                db.F("ALTER TABLE icon_studio ADD COLUMN foreground_long_shadow_angle INTEGER NOT NULL DEFAULT 0")
                db.F("ALTER TABLE icon_studio ADD COLUMN foreground_long_shadow_color INTEGER NOT NULL DEFAULT 0")
                db.F("ALTER TABLE icon_studio ADD COLUMN foreground_long_shadow_opacity REAL NOT NULL DEFAULT 1.0")
            }
        }

        private class Migration5To6(context: Context) : b_2(5, 6) {
            override fun migrate(db: c_2) {
                db.F("ALTER TABLE icon_studio ADD COLUMN thumb_url TEXT")
            }
        }

        private class Migration6To7 : b_2(6, 7) {
            override fun migrate(db: c_2) {
                // Rows created before version 7 end up with server_id -1 and type 'LOCAL'.
                db.F("ALTER TABLE icon_studio ADD COLUMN server_id INTEGER NOT NULL DEFAULT -1")
                db.F("ALTER TABLE icon_studio ADD COLUMN type TEXT NOT NULL DEFAULT 'LOCAL'")
            }
        }

        private class Migration7To8 : b_2(7, 8) {
            override fun migrate(db: c_2) {
                db.F("ALTER TABLE icon_studio ADD COLUMN icon_zip_url TEXT")
                db.F("ALTER TABLE icon_studio ADD COLUMN icon_zip_name TEXT")
            }
        }

        private class Migration8To9 : b_2(8, 9) {
            override fun migrate(db: c_2) {
                // Unlike earlier steps, these columns allow NULL, so the entity fields must be
                // nullable too or Room's schema check fails after migrating.
                db.F("ALTER TABLE icon_studio ADD COLUMN is_blur INTEGER DEFAULT 0")
                db.F("ALTER TABLE icon_studio ADD COLUMN is_transparent_mockup INTEGER DEFAULT 0")
            }
        }

        /**
         * The database is built once and reused, and applicationContext keeps the cached instance
         * from holding a short-lived Context.
         */
        fun getDatabase(context: Context): IconDatabase {
            if (instance == null) {
                // Every step from 1 to 9 is registered here, and a missing one would strand
                // databases at that version.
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
                    .f()
                    .c()
                    .build()
            }
            return instance!!
        }
    }
}
