/*
 * Exposes LockScreenItem.type as a WallpaperType; any unknown code reads as IMAGE, so a type of 5
 * gives IMAGE.
 */
@file:JvmName("WallpaperTypeKt")

package com.lanrivio.common.viewlib.wallpaper.model

var LockScreenItem.wallpaperType: WallpaperType
    get() = when (this.type) {
        WallpaperType.EMOJI.value -> WallpaperType.EMOJI
        WallpaperType.COLOR.value -> WallpaperType.COLOR
        else -> WallpaperType.IMAGE
    }
    set(value) {
        this.type = value.value
    }
