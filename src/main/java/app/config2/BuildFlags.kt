package app.config2

import android.os.Build

object BuildFlags {
    /** Adaptive icons (foreground and background layers) exist from Android 8.0. */
    val adaptiveIcons = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /** Packages this build flags as drawn with a shadow in the app lists unless the user gave them a custom icon; none. */
    private val flaggedPackages = emptySet<String>()

    fun isFlaggedPackage(packageName: String) = packageName in flaggedPackages
}
