/*
 * Carries the outcome of an operation as either a value or an exception.
 */
package gallery.model

sealed class Result<out T>(private val value: Any? = null) {
    class Success<out T>(value: T) : Result<T>(value)
    class Failure(val exception: Exception) : Result<Nothing>()
}
