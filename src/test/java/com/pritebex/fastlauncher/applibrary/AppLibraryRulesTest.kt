/*
 * Checks, under Robolectric, two rules behind the App Library. The first is how the all-apps list
 * lays out label rows and app rows, including its search and empty-search forms. The second is how
 * the apps store files each app into a named folder. Apps are installed through testsupport before
 * the launcher starts. The launcher comes from AppLibraryPageTest's startLauncher, so each test
 * reads a library that has already loaded once.
 */
package com.pritebex.fastlauncher.applibrary

import android.content.Intent
import android.content.pm.ApplicationInfo
import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherFlags
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.applibrary.AlphabeticalAppsList.AppListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.ArrayList

/** The rules under the App Library page: the alphabetical sections of the list of all apps, and how apps are put in folders. */
@RunWith(RobolectricTestRunner::class)
class AppLibraryRulesTest {
    /**
     * Used here only for its startLauncher helper; none of its tests run from this class.
     */
    private val page = AppLibraryPageTest()
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The rule sits on the getter because JUnit reads rules from public members, and a Kotlin
     * property's backing field is private.
     */
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @Test
    fun theListOfAllAppsHasALabelRowPerInitialAndTheIndexBarPointsAtThem() {
        testsupport.installApp(context, "camera.app", ApplicationInfo.CATEGORY_IMAGE)
        testsupport.installApp(context, "chess.app", ApplicationInfo.CATEGORY_GAME)
        testsupport.installApp(context, "gallery.app", ApplicationInfo.CATEGORY_IMAGE)
        val library = page.startLauncher().appLibrary
        val apps = library.apps

        val rows = apps.adapterItems.map { it as AppListItem }
        // Three apps give two label rows. camera.app and chess.app share the first label and
        // gallery.app has the second, so the rows read label, app, app, label, app.
        assertEquals(listOf(AppListItem.VIEW_TYPE_SEPARATOR, AppListItem.VIEW_TYPE_APP, AppListItem.VIEW_TYPE_APP,
            AppListItem.VIEW_TYPE_SEPARATOR, AppListItem.VIEW_TYPE_APP), rows.map { it.viewType })
        assertEquals(listOf(0, 1, 2, 3, 4), rows.map { it.position })
        // Label rows carry -1, and app rows count only apps, so gallery.app at position 4 has
        // appIndex 2.
        assertEquals(listOf(-1, 0, 1, -1, 2), rows.map { it.appIndex })
        assertEquals(2, apps.sectionCount)
        assertEquals(3, apps.visibleAppCount)

        // A search shows bare app rows, and one that finds nothing ends in the empty-search row.
        val chess = apps.allApps.map { it as AppInfo }.first { it.componentName.packageName == "chess.app" }
        // The result list holds component keys, not AppInfo objects, and the assertion needs
        // setSearchResults to return true for it.
        assertTrue(apps.setSearchResults(ArrayList<Any>(listOf(chess.toComponentKey()))))
        assertEquals(listOf(AppListItem.VIEW_TYPE_APP), apps.adapterItems.map { (it as AppListItem).viewType })
        // Search rows carry no labels, so the section count falls to 0.
        assertEquals(0, apps.sectionCount)
        // An empty result list leaves a single footer row and sets isSearchEmpty.
        apps.setSearchResults(ArrayList<Any>())
        assertTrue(apps.isSearchEmpty)
        assertEquals(listOf(AppListItem.VIEW_TYPE_FOOTER), apps.adapterItems.map { (it as AppListItem).viewType })
    }

    @Test
    fun aCategoryPickedInTheSettingsWinsOverTheAppsOwnAndAnAppWithNoneGoesToOther() {
        testsupport.installApp(context, "camera.app", ApplicationInfo.CATEGORY_IMAGE)
        testsupport.installApp(context, "chess.app", ApplicationInfo.CATEGORY_GAME)
        testsupport.installApp(context, "notes.app", ApplicationInfo.CATEGORY_UNDEFINED)
        val launcher = page.startLauncher()
        // The launcher already loaded once before these prefs existed, so they take effect only
        // through the loadLibraries call below. commit writes synchronously, so that call sees
        // them. The value "7" ties the package to the category id whose name key holds "Weekend".
        LauncherFlags.getPrefs(launcher).edit().putString("category_id_of_package_chess.app", "7")
            .putString("name_of_category_id_7", "Weekend").commit()

        val store = launcher.appsStore
        store.loadLibraries()

        // Throws if no folder holds the package, so a missing app fails the test here.
        fun folderOf(pkg: String) = store.folders.entries.first { e -> e.value.any { it.componentName.packageName == pkg } }.key
        assertEquals("Weekend", folderOf("chess.app"))
        assertEquals(ApplicationInfo.getCategoryTitle(launcher, ApplicationInfo.CATEGORY_IMAGE).toString(), folderOf("camera.app"))
        // An app with CATEGORY_UNDEFINED lands in the folder named by the app_category_undefined
        // string.
        assertEquals(launcher.getString(R.string.app_category_undefined), folderOf("notes.app"))
    }
}
