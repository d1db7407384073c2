/*
 * Keeps the chosen language and two onboarding page counters in a private "language" preferences
 * file, and applies locales and system-bar settings to activities and views. saveLanguage writes a
 * "language_country" string, which loadLanguageItem and applySavedLanguage split back apart. The
 * splash and start counters are combined with remote flags from AppConfig in shouldShowStartPage.
 */
package com.hk.draberex.ads.provider.common

import ads.provider.AppConfig
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.util.Locale
import kotlin.math.max

fun getLanguagePreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences("language", Context.MODE_PRIVATE)
}

/**
 * Parsing "pt_BR" gives ("pt", "BR"). A saved "en_" splits to ["en", ""], the trailing empty part
 * is dropped, and country becomes "". With nothing saved, the device default locale is used,
 * unless fallbackToDeviceLocale is false, which yields an all-empty item.
 */
fun loadLanguageItem(context: Context, fallbackToDeviceLocale: Boolean = true): LanguageItem {
    val prefs = getLanguagePreferences(context)
    val selectedLanguage = prefs.getString("language_selected", "").orEmpty()

    return if (selectedLanguage.isNotEmpty()) {
        val parts = selectedLanguage.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        LanguageItem(parts[0], parts.getOrElse(1) { "" })
    } else if (fallbackToDeviceLocale) {
        val locale = Locale.getDefault()
        LanguageItem(locale.language, locale.country)
    } else {
        LanguageItem()
    }
}

fun getSplashPageCount(context: Context): Int = getLanguagePreferences(context).getInt("splash_page_count", 0)

fun getStartPageCount(context: Context): Int = getLanguagePreferences(context).getInt("start_page_count", 0)

fun setSplashPageCount(context: Context, count: Int) {
    getLanguagePreferences(context).edit { putInt("splash_page_count", count) }
}

/**
 * While the start count is 0, the page is always shown. After that, the 3_5_7 flag shows it on odd
 * splash counts (3 yes, 4 no) and the 2_4_6 flag on even ones. With neither flag set, it shows
 * while the start count stays below max_start_page_count; that limit is raised to at least 1, so a
 * configured 0 acts like 1.
 */
fun shouldShowStartPage(context: Context): Boolean {
    val startCount = getStartPageCount(context)
    if (startCount == 0) return true
    return when {
        AppConfig.getInstance().getBoolean("show_start_page_3_5_7") -> getSplashPageCount(context) % 2 == 1
        AppConfig.getInstance().getBoolean("show_start_page_2_4_6") -> getSplashPageCount(context) % 2 == 0
        else -> {
            val maxCount = max(AppConfig.getInstance().getLong("max_start_page_count", 1), 1)
            startCount < maxCount
        }
    }
}

fun incrementStartPageCount(context: Context) {
    // Counts up from the stored value, which reads as 0 when nothing is stored yet.
    getLanguagePreferences(context).edit { putInt("start_page_count", getStartPageCount(context) + 1) }
}

/**
 * Only language and country are stored. An empty country leaves a trailing underscore, which
 * loading drops again.
 */
fun saveLanguage(context: Context, languageItem: LanguageItem) {
    getLanguagePreferences(context).edit()
        .putString("language_selected", languageItem.language + "_" + languageItem.country)
        .apply()
}

fun getSelectedLocale(context: Context): Locale? = loadLanguageItem(context).toLocale()

fun AppCompatActivity.configureSystemBars() {
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    controller.hide(WindowInsetsCompat.Type.navigationBars())
}

fun Activity.isDarkTheme(): Boolean {
    val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return nightMode == Configuration.UI_MODE_NIGHT_YES
}

/**
 * Parses the saved value the same way as loadLanguageItem, but with no device fallback: it returns
 * null when nothing is saved. Otherwise it changes the given context's resource configuration in
 * place and then returns the locale.
 */
fun applySavedLanguage(context: Context): Locale? {
    val prefs = getLanguagePreferences(context)
    val selectedLanguage = prefs.getString("language_selected", "").orEmpty()

    return if (selectedLanguage.isNotEmpty()) {
        val parts = selectedLanguage.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val locale = Locale(parts[0], parts.getOrElse(1) { "" })
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        locale
    } else {
        null
    }
}

fun applyLocale(context: Context, locale: Locale) {
    val resources = context.resources
    val displayMetrics = resources.displayMetrics
    val configuration = resources.configuration
    configuration.setLocale(locale)
    resources.updateConfiguration(configuration, displayMetrics)
}

/**
 * Pads the view by the system bar insets each time insets are dispatched, then consumes them, so
 * its children receive no insets.
 */
fun applySystemBarPadding(view: View) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        WindowInsetsCompat.CONSUMED
    }
}
