/*
 * Small window helpers: a permission check forwarded to the media library's own, and a call that
 * paints both system bars one colour.
 */
package utils

import android.app.Activity
import android.content.Context
import androidx.core.view.WindowCompat
import app.media.util.hasPermission as hasGrant

fun Context.hasPermission(permission: String): Boolean = hasGrant(permission)

/** Colours the status and navigation bars, with dark icons when lightBars. */
@Suppress("DEPRECATION")
fun Activity.setSystemBarColor(colorRes: Int, lightBars: Boolean) {
    // The resource is resolved once so both bars match; lightBars true gives dark icons on both.
    val color = getColor(colorRes)
    window.statusBarColor = color
    window.navigationBarColor = color
    WindowCompat.getInsetsController(window, window.decorView).apply {
        isAppearanceLightStatusBars = lightBars
        isAppearanceLightNavigationBars = lightBars
    }
}
