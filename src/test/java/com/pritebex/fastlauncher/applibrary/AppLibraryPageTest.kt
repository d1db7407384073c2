/*
 * Tests the Launcher's App Library page using apps installed through testsupport.installApp.
 * waitFor polls for up to 10 s, sleeping and then running main-looper tasks. laidOut gives a
 * RecyclerView a fixed 1080 × 4000 px size so that its rows are bound. titles reads the package
 * names of children tagged with an AppInfo. The first test flings into the LIBRARY state, opens
 * the photo category folder, then searches. The second test hides an app through an IconConfig and
 * checks that its row opens only after AuthenticateActivity reports success.
 */
package com.pritebex.fastlauncher.applibrary

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.iconconfig.IconConfig
import app.iconconfig.IconConfigRepository
import com.android.launcher3.AppInfo
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.android.launcher3.LauncherState
import com.android.launcher3.authenticate.AuthenticateActivity
import com.android.launcher3.compat.LauncherAppsCompat
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.applibrary.search.AppsSearchContainerLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** The App Library page beside the home pages: its folders by app category, and its search over all apps. */
@RunWith(RobolectricTestRunner::class)
class AppLibraryPageTest {
    private val context = RuntimeEnvironment.getApplication()

    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    fun waitFor(what: () -> Boolean) {
        // The deadline is checked after each poll, so a condition that never holds ends the loop
        // after about 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        // The condition is checked once more here, so a timeout fails the test instead of passing
        // silently.
        assertTrue(what())
    }

    fun startLauncher(): Launcher {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The count of 3 matches the three apps the first test installs; the second test installs
        // one and builds its Launcher itself.
        waitFor { launcher.appLibrary.apps.allApps.size == 3 }
        return launcher
    }

    private fun laidOut(list: RecyclerView) {
        // EXACTLY specs fix the size regardless of any parent, and 4000 px is tall enough for the
        // short lists here to bind all their rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    /**
     * mapNotNull drops children without an AppInfo tag, such as a header row.
     */
    private fun titles(list: ViewGroup): List<String> = (0 until list.childCount).mapNotNull { (list.getChildAt(it).tag as? AppInfo)?.componentName?.packageName }

    @Test
    fun theLastPageOpensTheLibraryWithTheAppsInTheirCategoryFoldersAndItsSearchListsAMatch() {
        // Camera and gallery share CATEGORY_IMAGE while chess is CATEGORY_GAME, which gives two
        // folders.
        testsupport.installApp(context, "camera.app", ApplicationInfo.CATEGORY_IMAGE)
        testsupport.installApp(context, "chess.app", ApplicationInfo.CATEGORY_GAME)
        testsupport.installApp(context, "gallery.app", ApplicationInfo.CATEGORY_IMAGE)
        val launcher = startLauncher()
        val library = launcher.appLibrary

        // A fling on past the last home page.
        launcher.workspace.fling(2000)
        // Running the main looper for 1 s lets the page change settle before the state is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(launcher.isInState(LauncherState.LIBRARY))
        assertEquals(View.VISIBLE, library.visibility)

        val rows = library.findViewById<RecyclerView>(R.id.app_library_container)!!
        laidOut(rows)
        // Folder views are tagged with their category title, so they are looked up by that
        // localized text.
        val photos = ApplicationInfo.getCategoryTitle(context, ApplicationInfo.CATEGORY_IMAGE).toString()
        val games = ApplicationInfo.getCategoryTitle(context, ApplicationInfo.CATEGORY_GAME).toString()
        val folder = rows.findViewWithTag<View>(photos)
        assertTrue(rows.findViewWithTag<View>(games) != null)

        // The folder opens over the page with its apps.
        folder.performClick()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val folderList = library.findViewById<RecyclerView>(R.id.search_recycler)!!
        laidOut(folderList)
        // The photo folder holds just the two image apps, and not chess.
        assertEquals(listOf("camera.app", "gallery.app"), titles(folderList))

        // Back to the page, then a search: only the match is listed.
        library.dismissSearch()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val search = library.findViewById<AppsSearchContainerLayout>(R.id.apps_search_container)!!
        search.requestFocus()
        // Of the three packages, only chess.app matches "che".
        search.setText("che")
        val allApps = library.findViewById<RecyclerView>(R.id.all_apps_list)!!
        // Filtering finishes after setText, so the list is laid out only once the search shows a
        // single app.
        waitFor { library.apps.isSearching && library.apps.visibleAppCount == 1 }
        laidOut(allApps)
        assertEquals(listOf("chess.app"), titles(allApps))
    }

    @Test
    fun theHiddenRowShowsItsAppsInTheFolderListOnlyAfterASuccessfulCheck() {
        testsupport.installApp(context, "diary.app")
        // The config is keyed by the launch intent of diary.app's Main activity.
        val hidden = IconConfig(LauncherFlags.launchIntentFor(ComponentName("diary.app", "diary.app.Main")), null, null, true)
        // upsertConfig is awaited on IO before the Launcher is built, so the config is stored when
        // the apps load.
        runBlocking(Dispatchers.IO) { IconConfigRepository.getInstance(context).upsertConfig(hidden) }
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The wait ends once the hidden-apps entry holds the one hidden app.
        waitFor { launcher.appsStore.suggestionMap["never_duplicate_hidden_apps_key"]?.size == 1 }
        // The state is set directly, with no fling.
        launcher.stateManager.goToState(LauncherState.LIBRARY)
        val library = launcher.appLibrary
        val rows = library.findViewById<RecyclerView>(R.id.app_library_container)!!
        laidOut(rows)
        val title = launcher.getString(R.string.app_drawer_hidden_apps_title)
        // The hidden row is found by its first child, a TextView holding the hidden-apps title.
        val hiddenRow = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { ((it as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString() == title }

        // The row's tap asks for the check: a failed one leaves the page as it was, a successful one opens the folder list.
        for (success in listOf(false, true)) {
            // Each pass taps the row again, and each tap must start AuthenticateActivity for a
            // result.
            hiddenRow.performClick()
            val check = shadowOf(launcher).nextStartedActivityForResult
            assertEquals(AuthenticateActivity::class.java.name, check.intent.component!!.className)
            // Both passes answer RESULT_OK, so only the success extra decides what the page does;
            // the failed pass runs first, so a container left visible cannot pass it.
            shadowOf(launcher).receiveResult(check.intent, Activity.RESULT_OK, Intent().putExtra("extra_authenticate_success", success))
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            assertEquals(if (success) View.VISIBLE else View.GONE, library.findViewById<View>(R.id.apps_container)!!.visibility)
        }
        // It lists the hidden app under the row's title.
        val folderList = library.findViewById<RecyclerView>(R.id.search_recycler)!!
        laidOut(folderList)
        assertEquals(listOf("diary.app"), titles(folderList))
        // Child 0 is the title header, which titles() skips; the app follows at child 1.
        assertEquals(title, (folderList.getChildAt(0) as TextView).text.toString())

        // A tap on the app opens it, as in a folder.
        shadowOf(launcher).clearNextStartedActivities()
        // With activity checking off, the start of diary.app's Main is recorded even if
        // Robolectric cannot resolve it.
        shadowOf(launcher.application).checkActivities(false)
        folderList.getChildAt(1).performClick()
        assertEquals(ComponentName("diary.app", "diary.app.Main"), shadowOf(launcher).nextStartedActivity.component)
    }
}
