/*
 * Wraps a SQL string and an optional argument array as an SqlQuery. getSql returns the text
 * unchanged, and bind pushes each argument into the PreparedStatement through bindAll.
 */
package app.sql

class BoundQuery(
    private val query: String,
    private val args: Array<Any?>?,
) : SqlQuery {
    constructor(query: String) : this(query, null)

    companion object ArgBinder {
        // Chooses the binder from the runtime type. Float is widened to double; Int, Short, Byte
        // and Boolean go through bindLong, with true as 1 and false as 0. Any other type throws
        // IllegalArgumentException.
        private fun bindArg(statement: PreparedStatement, index: Int, value: Any?) {
            when (value) {
                null -> statement.bindNull(index)
                is ByteArray -> statement.bindBlob(index, value)
                is Float -> statement.bindDouble(index, value.toDouble())
                is Double -> statement.bindDouble(index, value)
                is Long -> statement.bindLong(index, value)
                is Int -> statement.bindLong(index, value.toLong())
                is Short -> statement.bindLong(index, value.toLong())
                is Byte -> statement.bindLong(index, value.toLong())
                is String -> statement.bindString(index, value)
                is Boolean -> statement.bindLong(index, if (value) 1L else 0L)
                else -> throw IllegalArgumentException(
                    "Cannot bind $value at index $index " +
                            "Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                )
            }
        }

        // Statement parameters are 1-based
        fun bindAll(statement: PreparedStatement, os: Array<Any?>?) {
            if (os == null) return
            // Array slot i goes to parameter i + 1, so args ["a", 5] bind "a" at 1 and 5L at 2. A
            // null array binds nothing.
            for (i in os.indices) {
                bindArg(statement, i + 1, os[i])
            }
        }
    }

    override fun getSql(): String = query

    override fun bind(statement: PreparedStatement) {
        bindAll(statement, args)
    }
}
