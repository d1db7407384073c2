/*
 * Drives SearchResultsAdapter inside a RecyclerView attached to a real launcher's drag layer and
 * clicks its rows' views, checking the resulting intents, permission requests, launcher state and
 * history entries. The first test installs a Camera activity, waits for the launcher's app store
 * to list it, and submits an app row, a contact row and a gallery-request row. The second submits
 * only an Apps group title and checks the action text as it flips between expanded and collapsed.
 * The adapter's last constructor argument receives that expand flag, and the SearchActions stub
 * ignores web, image and video searches.
 */
package app.search2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherApps
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactModel
import app.search.model.SearchResultItem
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.compat.LauncherAppsCompat
import com.pritebex.fastlauncher.R
import com.pritebex.smartsearch.utils.SearchHistoryManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Taps on the rows of the search results list, as SearchResultsAdapter's holders handle them on the launcher. */
@RunWith(RobolectricTestRunner::class)
class SearchResultActionsTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()


    private fun installCamera(context: Context) {
        testsupport.addLauncherActivity(context, "org.example.camera", "org.example.camera.Main", "Camera")
    }

    /**
     * Returns the first attached child whose holder reports the given view type. first throws
     * NoSuchElementException when no such row is attached, so the list must be measured and laid
     * out before this is called.
     */
    private fun RecyclerView.rowOf(type: Int): View =
        (0 until childCount).map { getChildAt(it) }.first { getChildViewHolder(it).itemViewType == type }

    @Test
    fun anAppRowOpensTheAppAndSavesItItsPinShowsItsHomePageAndContactAndPhotoRowsAct() {
        installCamera(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the main looper every 20 ms, until the app store lists the
        // installed app. The single() call below then fails if the store holds none or more than
        // one app.
        while (launcher.appsStore.apps.isEmpty() && System.currentTimeMillis() < deadline) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        val camera = launcher.appsStore.apps.single()
        // With checkActivities(false), starting an activity that the package manager cannot
        // resolve is recorded instead of throwing, so the dial intent below can be inspected.
        shadowOf(launcher.application).checkActivities(false)
        launcher.stateManager.goToState(LauncherState.SEARCH)

        val adapter = SearchResultsAdapter(launcher, {}, {}, {}, object : SearchActions {
            override fun openWebSearch() = Unit
            override fun openImageSearch() = Unit
            override fun openVideoSearch() = Unit
        }, {})
        val list = RecyclerView(launcher).apply { layoutManager = LinearLayoutManager(launcher); this.adapter = adapter }
        launcher.dragLayer.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adapter.submitList(listOf(
            SearchResultItem.AppResultItem(camera),
            SearchResultItem.ContactResultItem(7, ContactModel("7", "Ada", null, "+1 (555) 010-2000")),
            SearchResultItem.GalleryRequestItem(-106),
        ))
        // Idles so the submitted list is applied, then lays the list out at 1080x1920 so all three
        // rows become attached children that rowOf can find.
        ShadowLooper.idleMainLooper()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // The app row: the app opens in a new task and goes to the front of the search history.
        val appRow = list.rowOf(1)
        appRow.performClick()
        // nextStartedActivity removes the oldest recorded start, so the later dial check reads the
        // start that follows this one.
        assertEquals(camera.componentName, shadowOf(launcher).nextStartedActivity.component)
        // The newest history entry is first in the flow, and toComponentName must turn it back
        // into the Camera's component.
        assertEquals(camera.componentName, SearchHistoryManager.historyFlow.value.first().toComponentName())
        // Its pin leaves the search page for the home pages.
        appRow.findViewById<View>(R.id.locate_button)!!.performClick()
        assertTrue(launcher.isInState(LauncherState.HOME))

        // The contact row with READ_CONTACTS: its call button dials the number's digits.
        list.rowOf(4).findViewById<View>(R.id.call)!!.performClick()
        val dial = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Of the shown number "+1 (555) 010-2000", only the plus sign and the digits reach the tel
        // URI, giving tel:+15550102000.
        assertEquals("tel:+15550102000", dial.dataString)

        // The photos row without photo access asks the launcher for it with code 17.
        Thread.sleep(1100) // the rows' taps share one 1 s debounce
        list.rowOf(6).performClick()
        val asked = shadowOf(launcher).lastRequestedPermission
        assertEquals(17, asked.requestCode)
        assertTrue(asked.requestedPermissions.single() in setOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE))
    }

    @Test
    fun theAppsTitleActionReadsShowLessWhileTheAppsAreExpanded() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Builds a one-row list holding an Apps group title; expanded is passed as showAll, the
        // only field that differs between the collapsed and expanded lists.
        fun appsTitle(expanded: Boolean) = listOf(SearchResultItem.GroupTitleItem(-101, "Apps", hasMore = true, actionText = "", showAll = expanded, from = "AppResult"))
        // lateinit lets the expand callback refer to the adapter that it is itself passed into.
        lateinit var adapter: SearchResultsAdapter
        // As on the search page, a tap on the action rebuilds the results expanded or collapsed.
        adapter = SearchResultsAdapter(launcher, {}, {}, {}, object : SearchActions {
            override fun openWebSearch() = Unit
            override fun openImageSearch() = Unit
            override fun openVideoSearch() = Unit
        }, { adapter.submitList(appsTitle(it)) })
        // The item animator is turned off, so no change animation stands between a submitted list
        // and the rows read after layout.
        val list = RecyclerView(launcher).apply { layoutManager = LinearLayoutManager(launcher); itemAnimator = null; this.adapter = adapter }
        launcher.dragLayer.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adapter.submitList(appsTitle(false))
        ShadowLooper.idleMainLooper()
        SearchPage.layOut(list)
        val action = list.rowOf(2).findViewById<TextView>(R.id.firstText)!!
        assertEquals(launcher.getString(R.string.search_more), action.text.toString())

        action.performClick()
        // The text already reads "less" right after the tap, before the rebuilt list has been
        // submitted and bound.
        assertEquals(launcher.getString(R.string.search_less), action.text.toString())
        // Polls until the adapter's current title reports showMore, then lays the list out again
        // so the rebound row is the one read.
        SearchPage.waitFor { (adapter.currentList.single() as SearchResultItem.GroupTitleItem).showMore }
        SearchPage.layOut(list)
        assertEquals(launcher.getString(R.string.search_less), list.rowOf(2).findViewById<TextView>(R.id.firstText)!!.text.toString())
    }
}
