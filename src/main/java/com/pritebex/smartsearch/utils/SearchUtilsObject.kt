package com.pritebex.smartsearch.utils

/** normalize as the image search calls it, SearchUtils.normalize(s). */
object SearchUtils {
    fun normalize(s: String?): String = com.pritebex.smartsearch.utils.normalize(s)
}
