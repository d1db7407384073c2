package com.lanrivio.ralvetra.theme_pack.data.model;

import Df.a_2;
import Df.b_2;

import res.AppStrings;

public enum ThemeFavoriteType {
    THEME(AppStrings.theme),
    ICON_PACK(AppStrings.iconPack),
    WALLPAPER(AppStrings.wallpaper);

    /**
     * Built once from values(), so its order follows the declaration order of the constants.
     */
    private static final a_2 entries = b_2.a(values());
    /**
     * A string resource id used as the display title.
     */
    private final int titleRes;

    ThemeFavoriteType(int i) {
        this.titleRes = i;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
