/*
 * Captures the generic type of a BaseResponse holding a WallpaperCollectionDto list, so Gson can
 * deserialize it whole.
 */
package com.lanrivio.ralvetra.wallpaper_pack.model.repository;

import com.lanrivio.ralvetra.base.model.BaseResponse;
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class WallpaperCollectionTypeToken extends TypeToken<BaseResponse<List<? extends WallpaperCollectionDto>>> {
    WallpaperCollectionTypeToken() {}
}
