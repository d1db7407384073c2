package app.config2

import android.os.Build

object BuildFlags {
    /** Adaptive icons (foreground and background layers) exist from Android 8.0. */
    val adaptiveIcons = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
