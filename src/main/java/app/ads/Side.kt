/*
 * Names the four sides and parses text into one, ignoring letter case and surrounding whitespace.
 */
package app.ads

enum class Side {
    LEFT, RIGHT, TOP, BOTTOM;

    companion object {
        /** Giá trị lạ hoặc null -> BOTTOM. */
        fun parse(s: String?): Side {
            return try {
                val key = s?.trim()?.uppercase() ?: ""
                valueOf(key)
            } catch (ignored: Exception) {
                BOTTOM
            }
        }
    }
}
