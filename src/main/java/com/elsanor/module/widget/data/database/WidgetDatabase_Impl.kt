/*
 * Builds and opens the widget database at schema version 7. Room calls the open delegate to create
 * or drop the widget and widget_component tables. Its onOpen starts the invalidation tracker over
 * those same two tables, so observers are told when either one is written. The two DAO accessors
 * return lazily built instances bound to this database.
 */
package com.elsanor.module.widget.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.widget.db.LayoutDao
import app.widget.db.WidgetComponentDaoImpl
import app.widget.db.WidgetComponentStore
import app.widget.db.WidgetComponentStore_Impl

/**
 * Room implementation of widget_db at schema version 7: the widget table and the flattened
 * widget_component rows.
 */
class WidgetDatabase_Impl : WidgetDatabase() {
    /**
     * Built on the first widgetDao call and reused after that; the default lazy mode synchronizes
     * that first build across threads.
     */
    private val layoutDao: LayoutDao by lazy { WidgetComponentDaoImpl(this) }
    private val widgetStore: WidgetComponentStore by lazy { WidgetComponentStore_Impl(this) }

    override fun createOpenDelegate(): RoomOpenDelegateMarker =
        object : RoomOpenDelegate(7, "widget_db_v7", "widget_db_v7") {
            override fun createAllTables(connection: SQLiteConnection) {
                // IF NOT EXISTS lets this run on a file that already has the table. serverId is
                // the primary key, so a second widget with the same serverId conflicts instead of
                // adding a row.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `widget` (`serverId` INTEGER NOT NULL, `widgetType` TEXT, `widgetSize` TEXT, `isBlur` INTEGER DEFAULT 0, `cornerRadius` REAL DEFAULT 0, PRIMARY KEY(`serverId`))")
                // Nested components are stored as flat rows that carry widgetId and
                // parentComponentId as plain integers. No foreign key is declared, so the schema
                // does not tie those columns to existing rows. SQLite generates id, and
                // AUTOINCREMENT keeps it from reusing the id of a deleted row.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `widget_component` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pattern` TEXT, `width` INTEGER, `height` INTEGER, `offsetX` INTEGER, `offsetY` INTEGER, `rotateZ` REAL, `gravity` INTEGER, `backgroundColor` TEXT, `backgroundGradients` TEXT, `backgroundGradientsPosition` TEXT, `backgroundGradientType` TEXT, `backgroundGradientAngle` REAL, `backgroundCornerRadius` REAL, `backgroundStrokeWidth` REAL, `backgroundStrokeColor` TEXT, `backgroundImage` TEXT, `backgroundImageList` TEXT DEFAULT null, `text` TEXT, `textList` TEXT DEFAULT null, `textFormat` TEXT, `textSize` REAL, `textColor` TEXT, `font` TEXT, `align` INTEGER, `foregroundColor` TEXT, `onForegroundColor` TEXT, `tintColor` TEXT, `foregroundGradients` TEXT, `foregroundGradientType` TEXT, `foregroundGradientAngle` REAL, `foregroundStrokeCap` TEXT DEFAULT null, `foregroundStrokeWidth` REAL DEFAULT 0, `foregroundStrokeColor` TEXT DEFAULT null, `foregroundSpace` REAL DEFAULT 0, `foregroundLine` INTEGER DEFAULT 0, `widgetId` INTEGER, `parentComponentId` INTEGER)")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `widget`")
                connection.execSQL("DROP TABLE IF EXISTS `widget_component`")
            }

            override fun onCreate(connection: SQLiteConnection) {}

            // Starts change tracking on each opened connection; without it, observers of the
            // tracker below get no notifications.
            override fun onOpen(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

            override fun onPreMigrate(connection: SQLiteConnection) {}

            override fun onPostMigrate(connection: SQLiteConnection) {}

            override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
        }

    /**
     * Both tables are listed so that a write to either one notifies observers; the empty maps mean
     * no shadow tables and no views.
     */
    override fun createInvalidationTracker() =
        InvalidationTracker(this, HashMap(0), HashMap(0), "widget", "widget_component")

    /**
     * Deletes every row of both tables; false tells performClear that there are no foreign keys to
     * defer.
     */
    override fun clearAllTables() = performClear(false, "widget", "widget_component")

    /**
     * Both accessors return the lazily built instances held in the fields above.
     */
    override fun widgetDao(): LayoutDao = layoutDao

    override fun widgetComponentDao(): WidgetComponentStore = widgetStore
}
