/*
 * Reads the user-made categories from the launcher preferences on the IO dispatcher. The
 * comma-separated ids under all_category_id are split, and trailing empty entries are dropped, so
 * "a,b," gives a and b. Each id with a name_of_category_id_ entry becomes an unchecked,
 * non-default LibraryItem, kept in stored order.
 */
package com.pritebex.fastlauncher.settings.applibs

import android.content.Context
import com.android.launcher3.LauncherFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CategoryLoader {

    suspend fun loadCategories(context: Context): List<SettingsListItem> = withContext(Dispatchers.IO) {
        val result = mutableListOf<SettingsListItem>()
        try {
            val pref = LauncherFlags.getPrefs(context)
            pref.getString("all_category_id", null)?.let { categoryStr ->
                categoryStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
                    pref.getString("name_of_category_id_" + it, null)?.let { name ->
                        result.add(
                            SettingsListItem.LibraryItem(
                                libraryId = it,
                                libraryName = name,
                                isChecked = false,
                                isDefault = false
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // The exception is only printed, and the items gathered so far are still returned, so
            // a failure gives a partial or empty list instead of an error.
            e.printStackTrace()
        }
        result
    }
}
