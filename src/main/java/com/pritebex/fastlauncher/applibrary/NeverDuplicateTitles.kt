/*
 * Maps the three keys used in the excluded-apps map to localized drawer section titles read
 * through the application context; any other text is returned as given.
 */
package com.pritebex.fastlauncher.applibrary

import android.content.Context
import com.pritebex.fastlauncher.R

abstract class NeverDuplicateTitles {
    companion object {
        @JvmStatic
        fun resolveTitle(context: Context, text: String): String {
            return when (text) {
                "never_duplicate_suggestion_apps_key" ->
                    context.applicationContext.getString(R.string.app_drawer_suggestion_title)

                "never_duplicate_recent_added_apps_key" ->
                    context.applicationContext.getString(R.string.app_drawer_recent_apps_title)

                "never_duplicate_hidden_apps_key" ->
                    context.applicationContext.getString(R.string.app_drawer_hidden_apps_title)

                else -> text
            }
        }
    }
}
