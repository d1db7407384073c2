package com.pritebex.smartsearch.utils

import android.content.Context

/** normalize and isSuggestionEnabled as the image and app searches call them, SearchUtils.normalize(s). */
object SearchUtils {
    fun isSuggestionEnabled(context: Context): Boolean = context.isSuggestionEnabled()

    fun normalize(s: String?): String = com.pritebex.smartsearch.utils.normalize(s)
}
