/*
 * Maps a stored Int code back to its HomeWallpaperType. Codes 0 through 3 match their entries, and
 * any other value, such as 7 or -1, falls back to PAIR.
 */
@file:JvmName("HomeWallpaperTypeKt")

package com.lanrivio.common.viewlib.wallpaper.model

fun Int.toHomeType() : HomeWallpaperType {
    var type = HomeWallpaperType.PAIR
    if (this != HomeWallpaperType.PAIR.value) {
        if(this == HomeWallpaperType.COLOR.value) {
            type = HomeWallpaperType.COLOR
        } else if(this == HomeWallpaperType.GRADIENT.value) {
            type = HomeWallpaperType.GRADIENT
        } else if(this == HomeWallpaperType.PHOTO.value) {
            type = HomeWallpaperType.PHOTO
        }
    }
    return type
}
