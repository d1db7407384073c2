/*
 * Holds the editable settings of one lock screen: lock and home wallpaper paths, colors, font,
 * widgets, emojis and an integer type code that WallpaperTypeKt maps to WallpaperType.
 */
package com.lanrivio.common.viewlib.wallpaper.model

import android.text.TextUtils

data class LockScreenItem(
    var lockId: Long = 0,
    var color: String? = null,
    var font: Int = 0,
    var widgets: MutableList<String?>? = null,

    var pathWallpaperNormal: String? = null,
    var pathWallpaperBlur: String? = null,
    var pathWallpaperHome: String = "",
    var pathWallpaperHomeBlur: String = "",

    var homeType: Int = HomeWallpaperType.PAIR.value,
    var homeColor: String = "#079ecb",
    var homeBlur: Boolean = false,

    var wallpaperHomeOriginalPath: String = "",
    var formatDate: Int = 0,
    var emojis: MutableList<String> = mutableListOf(),
    var wallpaperColor: String = "#079ecb",
    var alpha: Int = 177,
    var type: Int = WallpaperType.IMAGE.value,

    var position: Int = 0,
    var isFoldOut: Boolean = false
) {
    // Falls back to the normal lock screen wallpaper when no home wallpaper is set.
    var wallpaperHome: String
        get() = if (TextUtils.isEmpty(pathWallpaperHome)) pathWallpaperNormal ?: "" else pathWallpaperHome
        set(value) {
            // Setting an empty string makes the getter fall back to pathWallpaperNormal, or to an
            // empty string when that is null.
            pathWallpaperHome = value
        }
}
