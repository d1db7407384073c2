/*
 * Room database for widget layouts and widget components, opened as one lazily built, process-wide
 * instance stored in the file "widget_db". Schema versions 1 through 7 are linked by a chain of
 * migrations, each adding columns with defaults so existing rows stay valid. Room applies the
 * chain in order for an upgrade. A stored version with no migration path falls back to dropping
 * and recreating the tables, which loses saved widgets. Queries are allowed on the main thread.
 */
package com.elsanor.module.widget.data.database

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.widget.db.LayoutDao
import app.widget.db.WidgetComponentStore

abstract class WidgetDatabase: androidx.room.RoomDatabase() {
    companion object DatabaseProvider {
        /**
         * This step changes the widget table, and every later step changes widget_component.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2){
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE widget ADD COLUMN isBlur INTEGER DEFAULT 0"
                )
                db.execSQL(
                    "ALTER TABLE widget ADD COLUMN cornerRadius REAL DEFAULT 0"
                )
            }
        }

        /**
         * With DEFAULT null, rows that already exist get null in the new column. Numeric columns
         * in other steps get 0.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3){
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE widget_component ADD COLUMN backgroundImageList TEXT DEFAULT null"
                )
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4){
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE widget_component ADD COLUMN textList TEXT DEFAULT null"
                )
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5){
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE widget_component ADD COLUMN foregroundStrokeCap TEXT DEFAULT null"
                )
                db.execSQL(
                    "ALTER TABLE widget_component ADD COLUMN foregroundStrokeWidth REAL DEFAULT 0"
                )
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6){
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE widget_component ADD COLUMN foregroundStrokeColor TEXT DEFAULT null"
                )
                db.execSQL(
                    "ALTER TABLE widget_component ADD COLUMN foregroundSpace REAL DEFAULT 0"
                )
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7){
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE widget_component ADD COLUMN foregroundLine INTEGER DEFAULT 0"
                )
            }
        }

        /**
         * Cached after the first build and returned to every later caller.
         */
        private var instance: WidgetDatabase? = null

        private fun buildDatabase(context: Context): WidgetDatabase {
            // The application context keeps the singleton from holding on to an Activity.
            return Room.databaseBuilder(
                context.applicationContext,
                WidgetDatabase::class.java,
                "widget_db"
            ).fallbackToDestructiveMigration().allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
                .build()
        }

        /**
         * Only the first call's context is used. Later calls return the same instance whatever
         * context they pass.
         */
        fun getDatabase(context: Context): WidgetDatabase {
            if (instance == null) {
                instance = buildDatabase(context)
            }
            return instance!!
        }
    }
    /**
     * Room generates the implementations of these DAO accessors in its subclass of this database.
     */
    abstract fun widgetDao(): LayoutDao
    abstract fun widgetComponentDao(): WidgetComponentStore
}
