package app.media.util

import android.content.BroadcastReceiver
import android.content.Context
import app.config2.ThemeConfig
import java.io.File

// The media helpers in the call forms of the gallery screens (context first, properties).

fun hasPermission(context: Context, permission: String): Boolean = context.hasPermission(permission)

fun canManageAllMedia(context: Context): Boolean = context.canManageAllMedia()

fun registerTrashReceiver(context: Context, receiver: BroadcastReceiver) = context.registerTrashReceiver(receiver)

val isSOrLater: Boolean get() = isSOrLater()

fun Long.dayKey(): Int = dayKey(this)

/** The id the app's own providers are named after. */
object AppInfo {
    fun applicationId(): String = ThemeConfig.getAuthority()
}

/** The original images of the wallpapers the app has set, newest first. */
fun getWallpaperFiles(context: Context): List<File> =
    File(context.filesDir, "WallpaperOriginal").listFiles()?.filter { it.isFile }
        ?.sortedByDescending { it.lastModified() } ?: emptyList()
