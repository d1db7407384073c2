/*
 * Holds one wallpaper entry as a mutable data class whose fields all have defaults, so it can be
 * built with no arguments.
 */
package com.pritebex.fastlauncher.settings.wallpaper.model

import android.graphics.Bitmap

data class WallpaperItem(
    var url: String = "",
    var thumb: String = "",
    var category: String = "",
    var color: String = "#079ecb",
    var alpha: Int = 0,
    var position: Int = 0,
    var bitmap: Bitmap? = null,
    var emojis: List<String> = emptyList()
)
