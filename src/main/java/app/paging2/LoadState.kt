/*
 * Models one paged load as one of three cases, each carrying whether the end of pagination was
 * reached. Equality and hashing are by value, so the adapter's setter skips updates that change
 * nothing.
 */
package app.paging2

sealed class LoadState(val endOfPaginationReached: Boolean) {
    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached) {
        companion object {
            /**
             * Shared instances for the two possible not-loading values.
             */
            val INCOMPLETE = NotLoading(false)
            val COMPLETE = NotLoading(true)
        }

        override fun equals(other: Any?): Boolean {
            return other is NotLoading && endOfPaginationReached == other.endOfPaginationReached
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode()
        }

        override fun toString(): String {
            return "NotLoading(endOfPaginationReached=$endOfPaginationReached)"
        }
    }

    /**
     * Singleton whose end flag is always false.
     */
    object Loading : LoadState(false) {
        override fun equals(other: Any?): Boolean {
            return other is Loading && endOfPaginationReached == other.endOfPaginationReached
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode()
        }

        override fun toString(): String {
            return "Loading(endOfPaginationReached=$endOfPaginationReached)"
        }
    }

    class Error(val error: Throwable) : LoadState(false) {
        override fun equals(other: Any?): Boolean {
            return if (other is Error) {
                // Throwable itself compares by identity, so two errors wrapping separately created
                // throwables differ.
                return endOfPaginationReached == other.endOfPaginationReached && error == other.error
            } else false
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode() + error.hashCode()
        }

        override fun toString(): String {
            return "Error(endOfPaginationReached=$endOfPaginationReached, error=$error)"
        }
    }
}
