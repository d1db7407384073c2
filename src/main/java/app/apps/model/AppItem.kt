package app.apps.model

import android.content.pm.LauncherActivityInfo
import android.graphics.drawable.Drawable

/**
 * One app in the settings lists (change icon, App Library categories): its activity, the icon
 * shown, and the App Library category it is filed under.
 *
 * isFallback marks an icon that is already drawn at the launcher's size (the provider's or the
 * icon cache's), so previews show it unscaled; a stored custom bitmap is scaled to that size.
 */
data class AppItem(
    val info: LauncherActivityInfo,
    var icon: Drawable,
    var isFallback: Boolean = false,
    var categoryId: String = "",
    var label: String = "",
    val needShadow: Boolean = false
)
