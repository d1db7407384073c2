package app.sqlite

import android.database.SQLException
import androidx.sqlite.SQLiteConnection

object SqlHelper {

    /**
     * Prepares the provided SQL statement and runs it by calling step().
     */
    fun execute(db: SQLiteConnection, sql: String) {
        // use closes the statement even when step throws.
        db.prepare(sql).use { it.step() }
    }

    /**
     * The message part is added only when non-null, e.g. "Error code: 5" alone for a null message.
     */
    fun throwSqlError(code: Int, message: String?): Nothing {
        val builder = StringBuilder()
        builder.append("Error code: $code")
        if (message != null) {
            builder.append(", message: $message")
        }

        throw SQLException(builder.toString())
    }
}
