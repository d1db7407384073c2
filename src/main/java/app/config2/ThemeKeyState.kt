/*
 * Holds one process-wide key string, which stays empty until a caller sets it.
 */
package app.config2

object ThemeKeyState {

    private var currentKey: String = ""

    fun getCurrentKey(): String = currentKey

    fun setCurrentKey(key: String) {
        currentKey = key
    }
}
