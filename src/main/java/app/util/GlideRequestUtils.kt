package app.util

import android.content.Context
import app.config2.getLocaleLanguage

/** The language that the theme server's requests ask for (the device's first locale, else English). */
object GlideRequestUtils {
    fun getLocaleTag(context: Context): String = context.getLocaleLanguage() ?: "en"
}
