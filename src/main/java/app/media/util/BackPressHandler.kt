package app.media.util

/** A gallery page that handles the back press itself; true when it did. */
interface BackPressHandler {
    fun onBackPressed(): Boolean
}
