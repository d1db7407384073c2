package callback

import android.content.Context

/**
 * Setup and release of a cached ad holder: its context, provider and unit id, and its category.
 */
interface GlideRequestUtils {
    fun configure(context: Context?, provider: String, adUnitId: String?)

    fun setCategory(category: String)

    fun release()
}
