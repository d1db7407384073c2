/*
 * Treats a theme as pro when its credit (0 for a null theme or null credit) reaches the
 * reward_theme_min_credit config value, 0 by default.
 */
package com.lanrivio.ralvetra.theme_pack.data.model;

import ads.provider.AppConfig;

public final class ThemeResponseKt {
    public static final boolean isPro(ThemeResponse themeResponse) {
        int i;
        Integer credit = themeResponse != null ? themeResponse.getCredit() : null;
        if (credit != null) {
            i = credit.intValue();
        } else {
            i = 0;
        }
        return ((long) i) >= AppConfig.getInstance().getLong("reward_theme_min_credit", 0L);
    }
}
