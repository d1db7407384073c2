/*
 * Holds a request outcome as data, an error message or a loading flag; each factory sets only one
 * field and leaves the others at their defaults.
 */
package tech.jalvalor.cracklertbsdk.network

data class DataState<T>(
    val data: T? = null,
    val error: String? = null,
    val loading: Boolean = false,
) {
    companion object {
        /**
         * success(null) yields the same object as error(null): every field null and loading false,
         * so the two cannot be told apart.
         */
        fun <T> success(data: T?): DataState<T> {
            return DataState(data = data)
        }

        fun <T> error(error: String?): DataState<T> {
            return DataState(error = error)
        }

        fun <T> loading(): DataState<T> {
            return DataState(loading = true)
        }
    }
}
