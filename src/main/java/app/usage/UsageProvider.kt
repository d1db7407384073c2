/*
 * Hands out one shared provider and reads per-package usage times through it. The period in days
 * and the returned map's contents are left to UsageSuggestionData.
 */
package app.usage

import android.content.Context
import app.suggest.UsageSuggestionData

/** Usage time per package from the system's usage stats (needs usage access). */
class UsageProvider private constructor(private val context: Context) {

    fun usageTimes(packageNames: List<String>, days: Long): Map<String, Long> =
        UsageSuggestionData.getBatchUsageTime(context, packageNames, days)

    companion object {
        @Volatile
        private var instance: UsageProvider? = null

        // Double-checked locking creates the instance once. The volatile field lets other threads
        // see it without locking. The application context is kept, so whichever context the first
        // caller passes, no activity is held.
        fun get(context: Context): UsageProvider =
            instance ?: synchronized(this) {
                instance ?: UsageProvider(context.applicationContext).also { instance = it }
            }
    }
}
