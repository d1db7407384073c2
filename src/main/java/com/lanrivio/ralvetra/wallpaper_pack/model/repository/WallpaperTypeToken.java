/*
 * Captures the generic type of a BaseResponse holding a WallpaperDto list, so Gson can deserialize
 * it.
 */
package com.lanrivio.ralvetra.wallpaper_pack.model.repository;

import com.lanrivio.ralvetra.base.model.BaseResponse;
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class WallpaperTypeToken extends TypeToken<BaseResponse<List<? extends WallpaperDto>>> {
    WallpaperTypeToken() {}
}
