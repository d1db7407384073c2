/*
 * Stores theme settings in a private SharedPreferences file reached through a process-wide
 * singleton, and copies the stored theme server URL into ThemeKeyState. putValue chooses the typed
 * editor call from the runtime type of the value.
 */
package app.theme

import android.content.Context
import android.content.SharedPreferences

class ThemePreferences private constructor(private val context: Context) {

    /**
     * Fetched from the context on each access rather than cached.
     */
    val preferences: SharedPreferences
        get() = context.getSharedPreferences("theme_pack.PREFERENCES", Context.MODE_PRIVATE)

    /**
     * Each write uses apply(), so it is queued rather than finished before return. Null goes
     * through putString. Int is matched before Long, so 5 is stored as an int and 5L as a long.
     * Any other type, such as a Double, throws a plain Exception.
     */
    fun putValue(key: String, value: Any?) {
        if (value == null || value is String) {
            val editor = preferences.edit()
            editor.putString(key, value as String?)
            editor.apply()
        } else if (value is Int) {
            val editor = preferences.edit()
            editor.putInt(key, value)
            editor.apply()
        } else if (value is Boolean) {
            val editor = preferences.edit()
            editor.putBoolean(key, value)
            editor.apply()
        } else if (value is Float) {
            val editor = preferences.edit()
            editor.putFloat(key, value)
            editor.apply()
        } else if (value is Long) {
            val editor = preferences.edit()
            editor.putLong(key, value)
            editor.apply()
        } else {
            throw Exception()
        }
    }

    companion object {

        @Volatile
        private var instance: ThemePreferences? = null

        // Double-checked locking; the instance is bound to the application context.
        fun getInstance(context: Context): ThemePreferences {
            // Copying the volatile field into a local keeps the fast path to a single read. A
            // context passed after the first call is ignored.
            var tmpInstance = instance
            if (tmpInstance == null) {
                synchronized(this) {
                    tmpInstance = instance
                    if (tmpInstance == null) {
                        tmpInstance = ThemePreferences(context.applicationContext)
                        instance = tmpInstance
                    }
                }
            }
            return tmpInstance!!
        }
    }
}

/**
 * Points the theme, wallpaper and widget servers (ThemeKeyState, their Retrofit base URL) at the
 * "theme_api_url" setting of the theme preferences; without it the key stays as it is.
 */
fun applyThemeServerKey(context: Context) {
    ThemePreferences.getInstance(context).preferences.getString("theme_api_url", null)
        ?.let { app.config2.ThemeKeyState.setCurrentKey(it) }
}
