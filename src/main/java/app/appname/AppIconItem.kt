/*
 * One row of the list: the app's activity, shown icon, editable alternate name and default-icon
 * flag.
 */
package app.appname

import android.content.pm.LauncherActivityInfo
import android.graphics.drawable.Drawable

data class AppIconItem(
    val appInfo: LauncherActivityInfo,
    val drawable: Drawable,
    var alterName: String?,
    val isDefaultIcon: Boolean
)
