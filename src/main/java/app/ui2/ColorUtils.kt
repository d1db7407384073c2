package app.ui2

import androidx.core.graphics.toColorInt

object ColorUtils {
    /** Parses a colour such as "#88FFFFFF"; a missing or unparsable value gives [default]. */
    fun parseOrDefault(color: String?, default: Int): Int =
        color?.let { runCatching { it.toColorInt() }.getOrNull() } ?: default
}
