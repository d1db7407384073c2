package app.ui

import android.content.Context

/** The night-mode functions of ThemePreferences.kt in the object form that the screens call. */
object ThemePreferences {
    fun getThemeValues(): List<Int> = themeValues.toList()

    fun getThemeLabel(context: Context, theme: Int): String = context.getThemeLabel(theme)

    fun getThemePreference(context: Context): Int = context.getThemePreference()

    fun saveThemePreference(context: Context, theme: Int) = context.saveThemePreference(theme)
}
