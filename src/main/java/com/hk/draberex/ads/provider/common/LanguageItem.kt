/*
 * Holds a language choice as language and country codes with an icon and display text, and
 * compares items by everything except the icon.
 */
package com.hk.draberex.ads.provider.common

import androidx.annotation.DrawableRes
import java.util.Locale

data class LanguageItem(
    val language: String = "",
    val country: String = "",
    @DrawableRes val iconRes: Int = 0,
    val content: String = ""
) {
    fun toLocale(): Locale = Locale(language, country)

    // iconRes does not take part in equality
    override fun equals(other: Any?): Boolean =
        other is LanguageItem && other.language == language && other.country == country && other.content == content

    /**
     * Hashes the same three fields that equals compares, so equal items always hash alike; Int
     * multiplication simply wraps on overflow.
     */
    override fun hashCode(): Int = content.hashCode() * 1000000 + language.hashCode() * 1000 + country.hashCode()
}
