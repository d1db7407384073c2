/*
 * Builds multipart form bodies that set a like, owned or favorite flag on one item. Each constant
 * holds a lambda that takes an item id, a type code and the new boolean. The lambda sends the flag
 * as "1" or "0", and sends the type and id as decimal strings.
 */
package com.lanrivio.ralvetra.base.model

import okhttp3.MultipartBody
import okhttp3.RequestBody

enum class ThemUpdateType(
    val updateBody: (Int, Int, Boolean) -> RequestBody
) {
    LIKE(updateBody = { id, type, isValue ->
        MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("is_liked", if (isValue) "1" else "0")
            .addFormDataPart("type", type.toString())
            .addFormDataPart("item_id", id.toString())
            .build()
    }),
    OWN(updateBody = { id, type, isValue ->
        MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("is_owned", if (isValue) "1" else "0")
            .addFormDataPart("type", type.toString())
            .addFormDataPart("item_id", id.toString())
            .build()
    }),
    FAVORITE(updateBody = { id, type, isValue ->
        MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("is_favorited", if (isValue) "1" else "0")
            .addFormDataPart("type", type.toString())
            .addFormDataPart("item_id", id.toString())
            .build()
    });

    /**
     * Codes for the type argument of updateBody, e.g. FAVORITE.updateBody(7, THEME_TYPE_WALLPAPER,
     * true) sends is_favorited=1, type=2, item_id=7.
     */
    companion object {
        const val THEME_TYPE_THEME = 0
        const val THEME_TYPE_ICON = 1
        const val THEME_TYPE_WALLPAPER = 2
    }
}
