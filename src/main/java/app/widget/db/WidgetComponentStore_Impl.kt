/*
 * Maps WidgetEntity to and from the widget table by hand through Room's SQLite connection API.
 * saveWidget runs the insert adapter in a suspending write transaction, and getWidget runs a
 * blocking read-only query outside a transaction. Both sides use the same five columns, so each
 * nullable field goes through as SQL NULL and comes back as null.
 */
package app.widget.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.widget5.WidgetEntity

/**
 * The widget table: one row per stored widget, keyed by its server id; saving again replaces it.
 */
class WidgetComponentStore_Impl(private val database: RoomDatabase) : WidgetComponentStore {

    private val insertAdapter = object : EntityInsertAdapter<WidgetEntity>() {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `widget` (`serverId`,`widgetType`,`widgetSize`,`isBlur`,`cornerRadius`) VALUES (?,?,?,?,?)"

        // Placeholders are 1-based and follow the column order in createQuery; isBlur is stored as
        // 1 or 0, and cornerRadius is widened to a double.
        override fun bind(statement: SQLiteStatement, entity: WidgetEntity) {
            statement.bindLong(1, entity.serverId.toLong())
            entity.widgetType?.let { statement.bindText(2, it) } ?: statement.bindNull(2)
            entity.widgetSize?.let { statement.bindText(3, it) } ?: statement.bindNull(3)
            entity.isBlur?.let { statement.bindLong(4, if (it) 1 else 0) } ?: statement.bindNull(4)
            entity.cornerRadius?.let { statement.bindDouble(5, it.toDouble()) } ?: statement.bindNull(5)
        }
    }

    override fun getWidget(widgetId: Int): WidgetEntity? =
        performBlocking(database, true, false) { connection ->
            connection.prepare("SELECT * FROM widget WHERE serverId = ?").use { stmt ->
                stmt.bindLong(1, widgetId.toLong())
                // When no row has that id, the read ends with null; only the first matching row is
                // read.
                if (!stmt.step()) return@performBlocking null
                // Columns are found by name, so the column order of SELECT * does not matter; a
                // missing column throws.
                val type = getColumnIndexOrThrow(stmt, "widgetType")
                val size = getColumnIndexOrThrow(stmt, "widgetSize")
                val blur = getColumnIndexOrThrow(stmt, "isBlur")
                val radius = getColumnIndexOrThrow(stmt, "cornerRadius")
                // Any non-zero blur value reads as true, and the radius is narrowed back to a
                // Float.
                WidgetEntity(
                    stmt.getLong(getColumnIndexOrThrow(stmt, "serverId")).toInt(),
                    if (stmt.isNull(type)) null else stmt.getText(type),
                    if (stmt.isNull(size)) null else stmt.getText(size),
                    if (stmt.isNull(blur)) null else stmt.getLong(blur) != 0L,
                    if (stmt.isNull(radius)) null else stmt.getDouble(radius).toFloat()
                )
            }
        }

    /**
     * Returns the SQLite row id that the adapter reports for the inserted or replacing row.
     */
    override suspend fun saveWidget(widget: WidgetEntity): Long =
        performSuspending(database, false, true) { connection ->
            insertAdapter.insertAndReturnId(connection, widget)
        }
}
