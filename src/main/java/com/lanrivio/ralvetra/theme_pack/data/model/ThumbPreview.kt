/*
 * Holds a nullable numeric id, defaulting to -1, and an optional image string.
 */
package com.lanrivio.ralvetra.theme_pack.data.model

data class ThumbPreview(
    val id: Int? = -1,
    val image: String? = null
)
