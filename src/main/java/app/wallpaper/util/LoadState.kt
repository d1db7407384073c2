/*
 * Load stages; FAILED, EMPTY and NO_NETWORK are flagged as errors.
 */
package app.wallpaper.util

enum class LoadState(private val isErrorState: Boolean = false) {
    LOADING,
    IDLE,
    FAILED(true),
    EMPTY(true),
    NO_NETWORK(true),
    SUCCESS
}
