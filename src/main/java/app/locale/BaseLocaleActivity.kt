package app.locale

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.Locale

/**
 * BaseLocaleActivity is an abstract class that provides support for managing app-specific locale settings.
 * This class allows for dynamic locale updates, saving and retrieving the selected language.
 * Subclasses should call its methods to ensure proper locale handling.
 */
@Suppress("unused")
abstract class BaseLocaleActivity : AppCompatActivity() {
    // Key used to store the selected language in SharedPreferences
    private val languageKey = "language_selected"

    // Holds the current locale as a pair of language and country codes
    private var currentLocale = "" to ""

    // SharedPreferences listener to monitor changes to the language setting
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { prefs, key -> onLanguagePreferenceChanged(prefs, key) }

    /**
     * Handles changes in the app's language preferences.
     */
    private fun onLanguagePreferenceChanged(prefs: SharedPreferences?, key: String?) {
        // The listener fires for every key in the "language" file, so only the language key
        // refreshes the cached locale. The next getResources call then uses the new value.
        if (languageKey == key) {
            currentLocale = getSavedLocale(this)
        }
    }

    /**
     * Called when the activity is being created. Initializes locale based on saved preferences.
     *
     * @param savedInstanceState Bundle containing the saved activity state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cache stays empty until this point, so getResources calls made earlier return the
        // system resources unchanged.
        currentLocale = getSavedLocale(this)

        // Register the listener to track changes in language preferences
        getLanguagePreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * Called when the activity is being destroyed. Unregisters the preference listener.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Unregister the listener to avoid memory leaks
        getLanguagePreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * Retrieves the saved locale from SharedPreferences or defaults to the system's locale.
     *
     * @param context The context used to access the preferences.
     * @return A pair of strings representing the language and country code.
     */
    fun getSavedLocale(context: Context): Pair<String, String> {
        // A missing key and a stored null both become "", which means no language was chosen.
        val languageCode = getLanguagePreferences(context).getString(languageKey, "") ?: ""

        // Default to system locale if no saved language is found
        if (languageCode.isNotEmpty()) {
            // The saved value is "language_country": "pt_BR" gives ("pt", "BR") and "pt_" gives
            // ("pt", ""). Parts after the second are ignored.
            val parts = languageCode.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return parts[0] to parts.getOrElse(1) { "" }
        }

        // Fallback to system's default locale
        val defaultLocale = Locale.getDefault()
        // The country may be "" for locales without a region.
        return defaultLocale.language to defaultLocale.country
    }

    /**
     * Accesses SharedPreferences to retrieve or store the selected language preference.
     *
     * @param context The context used to open the preferences.
     * @return The SharedPreferences instance associated with the app.
     */
    fun getLanguagePreferences(context: Context): SharedPreferences {
        val prefsName = "language"
        val mode = MODE_PRIVATE

        // Reads, writes and the change listener must all use this same private "language" file, or
        // changes are never seen.
        return context.getSharedPreferences(prefsName, mode)
    }

    /**
     * Retrieves the current application resources, updated to match the saved locale.
     *
     * If the app's locale has changed, applies the updated locale to the current configuration.
     *
     * @return The updated Resources instance with the correct locale.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        val locales = configuration.locales

        // An empty language means the locale is not loaded yet, so nothing is overridden.
        if (currentLocale.first.isNotEmpty() && !locales.isEmpty()) {
            val activeLocale = locales[0]
            // An empty country yields a language-only locale, such as "de" with no region.
            val newLocale = Locale(currentLocale.first, currentLocale.second)

            // Update locale if it's different from the current one
            if (activeLocale != newLocale) {
                val displayMetrics = resources.displayMetrics
                configuration.setLocale(newLocale)

                // Apply the new configuration to the current resources
                resources.updateConfiguration(configuration, displayMetrics)
            }
        }

        return resources
    }

    /**
     * Determines if the device is currently in dark mode.
     *
     * @return `true` if the device is in dark mode, `false` otherwise.
     */
    open fun Activity.isDarkMode(): Boolean {
        // Only the night bits of uiMode are compared, and the other UI mode flags are masked out.
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Applies window insets to the given view, ensuring content does not overlap system bars.
     */
    private fun applyInsetsPadding(
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val barsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Left and right padding are forced to zero, which overwrites any horizontal padding set
        // on the view.
        view.setPadding(0, barsInsets.top, 0, barsInsets.bottom)

        // CONSUMED stops child views from receiving these insets.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Enables edge-to-edge display with transparent system bars.
     */
    open fun enableEdgeToEdge() {

        val autoBarStyle = SystemBarStyle.auto(
            Color.TRANSPARENT, // Light scrim
            Color.TRANSPARENT, // Dark scrim
        )

        // The status bar style is fixed from the night mode at call time: the dark style gets
        // light icons, the light style gets dark icons.
        val barStyle = if (isDarkMode()) {
            SystemBarStyle.dark(Color.TRANSPARENT)
        } else {
            SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        }

        // With two arguments this resolves to the androidx extension, status bar style first, then
        // the navigation bar style, not to this no-argument member.
        enableEdgeToEdge(barStyle, autoBarStyle)
    }

    /**
     * Adjusts window insets to ensure content does not overlap system bars.
     *
     * Sets top and bottom padding from the system insets and clears horizontal padding.
     *
     * @param viewBinding The root view to apply insets to.
     */
    open fun applyWindowsInsert(viewBinding: View) {
        // This replaces any insets listener already set on the view.
        ViewCompat.setOnApplyWindowInsetsListener(
            viewBinding,
        ) { view, insets -> applyInsetsPadding(view, insets) }
    }
}
