package app.suggest

import android.content.Context
import app.usage.UsageProvider
import com.android.launcher3.AppInfo
import com.pritebex.smartsearch.utils.isSuggestionEnabled
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Suggested apps: the installed apps ordered by their usage time over the last [USAGE_DAYS] days,
 * most used first; apps never used are left out. [usageByPackage] keeps the last usage read.
 */
class AppSuggestionAlgorithm(
    private val context: Context,
    private val usageProvider: UsageProvider,
    private val usageByPackage: HashMap<String, Long>,
) {
    private val suggested = MutableStateFlow<List<AppInfo>>(emptyList())

    val apps: StateFlow<List<AppInfo>> = suggested

    fun updateItems(items: List<AppInfo>) {
        if (!context.isSuggestionEnabled()) {
            suggested.value = emptyList()
            return
        }
        val packages = items.mapNotNull { it.componentName?.packageName }.distinct()
        val usage = usageProvider.usageTimes(packages, USAGE_DAYS)
        synchronized(usageByPackage) {
            usageByPackage.clear()
            usageByPackage.putAll(usage)
        }
        suggested.value = items
            .filter { (usage[it.componentName?.packageName] ?: 0L) > 0L }
            .sortedByDescending { usage[it.componentName?.packageName] ?: 0L }
    }

    companion object {
        private const val USAGE_DAYS = 7L
    }
}
