package gallery.model

sealed class Result(private val value: Any? = null) {
    class Success(value: Any?) : Result(value)
    /**
     * Failure passes no value, so the base value stays null.
     */
    class Failure(val exception: Exception) : Result()
}
