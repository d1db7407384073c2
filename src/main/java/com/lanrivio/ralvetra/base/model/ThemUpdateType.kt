package com.lanrivio.ralvetra.base.model

import Dg.D_2
import Dg.H_2

/**
 * Each entry builds a body from item id, item type and flag, with the flag sent as "1" or "0".
 */
enum class ThemUpdateType(
    val updateBody: (Int, Int, Boolean) -> H_2
) {
    LIKE(updateBody = { id, type, isValue ->
        D_2.a_2()
            .e(D_2.l)
            .a("is_liked", if (isValue) "1" else "0")
            .a("type", type.toString())
            .a("item_id", id.toString())
            .d()
    }),
    OWN(updateBody = { id, type, isValue ->
        D_2.a_2()
            .e(D_2.l)
            .a("is_owned", if (isValue) "1" else "0")
            .a("type", type.toString())
            .a("item_id", id.toString())
            .d()
    }),
    FAVORITE(updateBody = { id, type, isValue ->
        D_2.a_2()
            .e(D_2.l)
            .a("is_favorited", if (isValue) "1" else "0")
            .a("type", type.toString())
            .a("item_id", id.toString())
            .d()
    });

    /**
     * When used as the type argument, a code is sent as its decimal string, so THEME_TYPE_ICON
     * becomes "1".
     */
    companion object {
        const val THEME_TYPE_THEME = 0
        const val THEME_TYPE_ICON = 1
        const val THEME_TYPE_WALLPAPER = 2
    }
}
