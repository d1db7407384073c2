/*
 * Builds three app lists off the main thread and returns them in one map under string keys:
 * predicted apps found in the given list, the given apps sorted by most recent install, and
 * launcher activities of packages named by stored icon configs. loadExcludedAppsAsync starts a
 * coroutine on the main dispatcher, computes the map on Dispatchers.Default, and hands it to the
 * callback back on main. The returned Runnable cancels that job, and the yield calls inside the
 * loops let cancellation stop work between items. The map keys are the ones
 * NeverDuplicateTitles.resolveTitle turns into titles.
 */
package com.pritebex.fastlauncher.applibrary

import app.iconconfig.IconConfigRepository
import app.search.model.SearchResultItem
import app.search.results.SearchRepositories
import android.os.Process
import com.android.launcher3.AppInfo
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherFlags
import com.android.launcher3.compat.LauncherAppsCompat
import com.android.launcher3.compat.UserManagerCompat
import com.android.launcher3.logging.AppPredict
import com.pritebex.fastlauncher.ext.getPackageFromIntent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

abstract class NeverDuplicateApps {

    /**
     * Receives the finished map on the main dispatcher, after all three lists are built.
     */
    fun interface ExcludedAppsCallback {
        fun onResult(result: HashMap<String, Any>)
    }

    companion object {

        private suspend fun buildExcludedAppsMap(
            launcher: Launcher,
            existedApp: List<AppInfo>
        ): HashMap<String, Any> {

            return withContext(Dispatchers.Default) {
                val res = HashMap<String, Any>()
                // As a side effect, the given apps are pushed into the search suggestion algorithm
                // and the app search repository before any list is built.
                SearchRepositories.appSuggestionAlgorithm.updateItems(existedApp)
                SearchRepositories.appSearchRepository.publish(existedApp.map { app ->
                    SearchResultItem.AppResultItem(app)
                })
                val suggestionApps = loadPredictedApps(launcher, existedApp)
                res["never_duplicate_suggestion_apps_key"] = suggestionApps
                val newApps = loadRecentInstalledApps(launcher, existedApp)
                res["never_duplicate_recent_added_apps_key"] = newApps
                val hiddenApps = loadSuggestionActivities(launcher)
                res["never_duplicate_hidden_apps_key"] = hiddenApps
                res
            }
        }

        fun loadExcludedAppsAsync(
            launcher: Launcher,
            existedApp: List<AppInfo>,
            callback: ExcludedAppsCallback
        ): Runnable {
            // A new scope is made on each call, so the returned Runnable is the only handle that
            // can stop this work.
            val job = CoroutineScope(Dispatchers.Main).launch {
                val excludedApps = buildExcludedAppsMap(launcher, existedApp)
                callback.onResult(excludedApps)
            }
            // If cancelled before the map is ready, the pending yield or the return from
            // withContext throws, so the callback is not invoked.
            return Runnable {
                job.cancel()
            }
        }

        /**
         * Package names come from the icon configs, and configs whose intent gives no package are
         * skipped; each package's activities are then queried for the current user only, and every
         * resulting AppInfo is also added to the launcher model.
         */
        private suspend fun loadSuggestionActivities(launcher: Launcher): ArrayList<AppInfo> {
            val list = ArrayList<AppInfo>()
            val launcherApps = LauncherAppsCompat.getInstance(launcher)
            val userManager = UserManagerCompat.getInstance(launcher)
            val appIcons = IconConfigRepository.getInstance(launcher).loadAllConfigsSuspend()
            val suggestionPks = ArrayList<String>()
            for (appIcon in appIcons) {
                val packageName = appIcon.intent.getPackageFromIntent() ?: continue
                suggestionPks.add(packageName)
            }
            // Quiet mode is read once and applied to every AppInfo built below.
            val isQuiet = userManager.isQuietModeEnabled(Process.myUserHandle())
            val userInfo = Process.myUserHandle()
            val model = LauncherAppState.getInstance(launcher).model

            for (packageName in suggestionPks) {
                val activityList = launcherApps.getActivityList(packageName, userInfo)
                if (activityList != null && activityList.isNotEmpty()) {
                    for (layoutInfo in activityList) {
                        yield()
                        val info = AppInfo(layoutInfo, userInfo, isQuiet)
                        info.isNewApp = true
                        // The category is copied only when the category flag is on; otherwise the
                        // AppInfo keeps its default.
                        if (LauncherFlags.ENABLE_CATEGORY) {
                            info.category = layoutInfo.applicationInfo.category
                        }
                        list.add(info)
                        model.addAppToModel(info, layoutInfo, true)
                    }
                }
            }
            return list
        }


        /**
         * The result follows the prediction order. A prediction is kept only when some given app
         * has the same package and class name, and an app matched twice is added once.
         */
        private suspend fun loadPredictedApps(launcher: Launcher, existedApt: List<AppInfo>):
                ArrayList<AppInfo> {
            val appPredict = (launcher.fuzzyMatcher as AppPredict)
            val result = ArrayList<AppInfo>()
            val predictedApps = appPredict.getPredictedItems()
            for (predictedApp in predictedApps) {
                yield()
                val pkg = existedApt.firstOrNull { app ->
                    val comp = app.component
                    comp != null && comp.packageName == predictedApp.packageName &&
                            comp.className == predictedApp.className
                }
                if (pkg != null) {
                    if (!result.contains(pkg)) {
                        result.add(pkg)
                    }
                }
            }
            return result
        }

        /**
         * The install time is read per app; if the lookup throws, the time stays 0, so that app
         * sorts last.
         */
        private suspend fun loadRecentInstalledApps(
            launcher: Launcher, excistedApt: List<AppInfo>
        ): ArrayList<AppInfo> {
            val pm = launcher.packageManager
            val appInstallTimes = excistedApt.map { app ->
                var installTime = 0L
                try {
                    installTime = pm.getPackageInfo(app.component.packageName, 0).firstInstallTime
                } catch (_: Exception) {
                }
                yield()
                app to installTime
            }
            val sortedApps = appInstallTimes
                .sortedWith { o1, o2 ->
                    val t1 = o1.second
                    val t2 = o2.second
                    // Negating the comparison sorts newest first, and sortedWith is stable, so
                    // apps with equal times keep their input order.
                    t1.compareTo(t2) * -1
                }
                .map { it.first }
            return if (sortedApps.isNotEmpty()) {
                val numColumns = launcher.deviceProfile.inv.numColumns
                // Keeps two rows' worth: with 5 columns, the 10 newest apps; take returns fewer if
                // the list is shorter.
                ArrayList(sortedApps.take(numColumns * 2))
            } else ArrayList()
        }
    }
}
