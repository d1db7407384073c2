package runtime

import app.db.c_2

/**
 * The source argument is accepted but never stored. Only enabled is kept.
 */
class SettingsHolder(
    source: c_2? = null,
    private var enabled: Boolean = false
) {
    // The source is not kept: it always reads as null and assignments are ignored.
    var source: c_2?
        get() = null
        set(value) {}

    fun isEnabled() = enabled
}
