package com.pritebex.smartsearch.utils

import android.content.Context
import android.content.SharedPreferences

import com.lanrivio.common.viewlib.wallpaper.util.getPrefsLauncher
import app.suggest.UsageSuggestionData

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

private val combiningMarksPattern = Pattern.compile("\\p{M}+")
private val zeroWidthRegex = Regex("[\\u200B-\\u200D\\uFEFF]")

fun Context.isSuggestionEnabled(): Boolean {
    return getPrefs().getBoolean("enable_smart_suggestion", true) &&
            UsageSuggestionData.hasUsageStatsPermission(this)
}

fun Context.getPrefs(): SharedPreferences {
    return getPrefsLauncher(this)
}

/**
 * Folds text for accent-insensitive matching, e.g. "  Đà   Nẵng " becomes "da nang". Null or blank
 * input gives "".
 */
fun normalize(s: String?): String {
    if (s.isNullOrBlank()) return ""
    var n = Normalizer.normalize(s, Normalizer.Form.NFD)
    n = combiningMarksPattern.matcher(n).replaceAll("")
    // đ and Đ are separate letters, not d plus a mark, so NFD stripping leaves them untouched.
    n = n.replace('đ', 'd').replace('Đ', 'D')
    n = zeroWidthRegex.replace(n, "")
    n = n.lowercase(Locale.ROOT).trim()
    // Collapses runs of inner whitespace to one space.
    n = n.replace(Regex("\\s+"), " ")
    return n
}

/** The functions of this file as callers name them: `SearchUtils.normalize(s)`. */
object SearchUtils {
    fun isSuggestionEnabled(context: Context): Boolean = context.isSuggestionEnabled()

    fun normalize(s: String?): String = com.pritebex.smartsearch.utils.normalize(s)
}
