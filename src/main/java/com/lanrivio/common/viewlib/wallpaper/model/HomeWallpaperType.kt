/*
 * Lists the home wallpaper kinds with their stored Int codes. Only PAIR and PHOTO report that they
 * can be blurred.
 */
package com.lanrivio.common.viewlib.wallpaper.model

enum class HomeWallpaperType (val value: Int) {
    PAIR(0),
    COLOR(1),
    GRADIENT(2),
    PHOTO(3),
    ;

    val canBlur: Boolean
        get() {
            return when(this) {
                PAIR, PHOTO -> true
                else -> false
            }
        }

}
