/*
 * Lists wallpaper kinds, each with the integer code stored in LockScreenItem.type.
 */
package com.lanrivio.common.viewlib.wallpaper.model

enum class WallpaperType(val value: Int) {
    IMAGE(0),
    EMOJI(1),
    COLOR(2)
}
