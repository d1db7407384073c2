/*
 * Three favourite categories, each carrying a string resource for its title. getEntries returns
 * one ordered list built once from values().
 */
package com.lanrivio.ralvetra.theme_pack.data.model;

import com.pritebex.fastlauncher.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeFavoriteType {
    THEME(R.string.theme),
    ICON_PACK(R.string.iconPack),
    WALLPAPER(R.string.wallpaper);

    private static final EnumEntries<ThemeFavoriteType> entries = EnumEntriesKt.enumEntries(values());
    private final int titleRes;

    ThemeFavoriteType(int titleRes) {
        this.titleRes = titleRes;
    }

    public static EnumEntries<ThemeFavoriteType> getEntries() {
        return entries;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
