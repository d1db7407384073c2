/*
 * Checks the search page's suggestions before any query: the grid of most-used apps with its setup
 * prompt and show/hide toggle, the history chips with delete-all, the Discovery cards with their
 * spacing and tap targets, and the tip row's native ad. openPage seeds app usage, history and the
 * Discovery table and opens the page. It then waits until the adapter's currentList holds app,
 * history and Discovery rows, and only then forces layout. Tests find rows by view type through
 * rowOf, click them, and read the started intents from the Robolectric activity shadow.
 * tapDialogButton answers the ConfirmDialog that both the setup prompt and delete-all open.
 */
package com.android.launcher3.appsearch.smart_search.ui

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.discovery.model.DiscoveryEntity
import app.prefs.LocalPrefs
import app.search.model.ViewState
import app.search.results.SearchRepositories
import app.search2.SearchPage
import app.search2.SearchSectionAdapter
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.hk.draberex.ads.admob.has
import com.hk.draberex.ads.admob.idleUntil
import com.hk.draberex.ads.admob.wireAdManagers
import com.hk.draberex.ads.admob.nativead.CachedNativeAdManager
import com.android.launcher3.AppInfo
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherFlags
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.ext.dipToPx
import com.pritebex.smartsearch.data.module_db.ModuleDatabase
import com.pritebex.smartsearch.utils.HistoryItem
import com.pritebex.smartsearch.utils.HistoryType
import com.pritebex.smartsearch.utils.SearchHistoryManager
import com.pritebex.smartsearch.utils.SearchHistoryStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The search page before a query: SuggestContentListView's rows of suggested apps, history and Discovery cards, and their taps. */
@RunWith(RobolectricTestRunner::class)
class SuggestContentListViewTest {
    /**
     * Applied as a JUnit rule around every test method.
     */
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    /**
     * The Robolectric application, used to seed stores before any launcher exists.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The search page with usage access granted, Camera used for an hour this week and each app of [more] (installed after the
     * launcher started) ten minutes less than the one before, a saved history and two cached cards.
     */
    private fun openPage(more: List<String> = emptyList()): Launcher {
        // The list order sets the usage ranking that the grid assertions depend on: position 0,
        // camera.app, is the most used.
        testsupport.useApps(context, listOf("camera.app") + more)
        // The component entry has timestamp 2 and the keyword entry has 1; the history test
        // expects Camera's chip before sunset's.
        SearchHistoryStore.getInstance(context).addItem(HistoryItem(HistoryType.KEYWORD, "sunset", 1L))
        SearchHistoryStore.getInstance(context).addItem(HistoryItem(HistoryType.COMPONENT, "camera.app/camera.app.Main", 2L))
        // Both cards are stored under the country code that LocalPrefs reports, and each entity
        // carries that same code.
        val country = LocalPrefs.getCountryCode(context)
        // runBlocking makes the table write finish before the page opens.
        runBlocking {
            ModuleDatabase.getDatabase(context).getImageDao().replaceItems(country, listOf(
                DiscoveryEntity(1, country, "youtube", "Morning news", "", "https://youtu.be/1", 2L, ""),
                DiscoveryEntity(2, country, "tiktok", "Cooking", "", "https://tiktok.com/2", 1L, "")))
        }
        val launcher = SearchPage.open(photos = 0)
        // Extra apps are installed only after the launcher is up, and a forced model reload brings
        // them in. The wait expects Camera plus each extra, e.g. 1 + 4 = 5 with four extras.
        if (more.isNotEmpty()) {
            for (pkg in more) {
                testsupport.addLauncherActivity(context, pkg, "$pkg.Main")
            }
            LauncherAppState.getInstance(context).model.forceReload()
            SearchPage.waitFor { launcher.appsStore.apps.size == 1 + more.size }
        }
        // The suggestion algorithm's list is separate from the app store, so it is waited on too;
        // the grid then has every seeded app.
        SearchPage.waitFor { SearchRepositories.appSuggestionAlgorithm.apps.value.size == 1 + more.size }
        val list = launcher.searchContainer.suggestList
        // Waits until the first row is a ListState with data, i.e. the suggested-apps section is
        // filled, and history and Discovery rows are present.
        SearchPage.waitFor { rows(list).any { it is ViewState.DiscoveryState } && rows(list).any { it is ViewState.HistoryState } && (rows(list).firstOrNull() as? ViewState.ListState)?.data?.isNotEmpty() == true }
        SearchPage.layOut(list)
        return launcher
    }

    /**
     * currentList is the adapter's submitted list of ViewState rows, not the laid-out views.
     */
    private fun rows(list: RecyclerView) = (list.adapter as SearchSectionAdapter).currentList

    /**
     * Searches only the child views currently attached, so the list must have been laid out. first
     * throws if no child has the view type.
     */
    private fun RecyclerView.rowOf(kind: Int): View =
        (0 until childCount).map { getChildAt(it) }.first { getChildViewHolder(it).itemViewType == kind }

    /** Taps the button of the shown ConfirmDialog that bears [label]. */
    private fun tapDialogButton(label: String) {
        // Reads the latest dialog Robolectric recorded; the !! fails the test if that dialog has
        // no ll_btn_action bar.
        val buttons = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_btn_action)!!
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.filterIsInstance<Button>().first { it.text == label }.performClick()
    }

    @Test
    fun laterOnTheSetupPromptShowsTheSuggestedAppsInACollapsibleTwoRowGridWhoseTapOpensTheApp() {
        // Four extras plus Camera make five used apps, which is more than one row for any span of
        // at most four.
        val more = listOf("org.example.clock", "org.example.maps", "org.example.notes", "org.example.photos")
        val launcher = openPage(more)
        val list = launcher.searchContainer.suggestList
        val apps = list.rowOf(0)
        // Until "later" the setup prompt stands in place of the grids.
        assertEquals(View.VISIBLE, apps.findViewById<View>(R.id.footer_text_2)!!.visibility)
        // Tapping the prompt opens a ConfirmDialog. Choosing the later button stores
        // show_setup_search as false in the LauncherFlags prefs and hides the prompt.
        apps.findViewById<View>(R.id.footer_text_2)!!.performClick()
        tapDialogButton(launcher.getString(R.string.usage_later_b))
        assertFalse(LauncherFlags.getPrefs(launcher).getBoolean("show_setup_search", true))
        assertEquals(View.GONE, apps.findViewById<View>(R.id.footer_text_2)!!.visibility)

        // The apps most used first, one grid row each (as many as the launcher's columns, at most four); the second row
        // shows once "show" expands the section.
        SearchPage.layOut(list)
        val top = apps.findViewById<RecyclerView>(R.id.top_grid)!!
        val bottom = apps.findViewById<RecyclerView>(R.id.bottom_grid)!!
        // Each grid cell is a BubbleTextView whose tag is the AppInfo it launches.
        fun RecyclerView.packages() = (0 until childCount).map { ((getChildAt(it) as BubbleTextView).tag as AppInfo).componentName.packageName }
        // Example: with 5 columns the span is 4. The top row then shows camera.app and the first
        // three extras, and the bottom row shows the last extra.
        val span = launcher.gridConfig.columnCount.coerceAtMost(4)
        val used = listOf("camera.app") + more
        assertEquals(used.take(span), top.packages())
        // The section starts collapsed: the bottom grid stays gone until the toggle is tapped.
        assertEquals(View.GONE, bottom.visibility)
        val toggle = apps.findViewById<TextView>(R.id.toggle_text)!!
        assertEquals(launcher.getString(R.string.show_suggestion), toggle.text.toString())
        toggle.performClick()
        // Layout is forced again because expanding makes the bottom grid visible, and its cells
        // are only attached after layout.
        SearchPage.layOut(list)
        assertEquals(View.VISIBLE, bottom.visibility)
        assertEquals(used.drop(span).take(span), bottom.packages())
        assertEquals(launcher.getString(R.string.hide_suggestion), toggle.text.toString())

        val camera = top.getChildAt(0)
        // Stops Robolectric from checking that started activities resolve, so the launch of the
        // seeded component is still recorded.
        shadowOf(launcher.application).checkActivities(false)
        camera.performClick()
        assertEquals(ComponentName("camera.app", "camera.app.Main"), shadowOf(launcher).nextStartedActivity.component)
    }

    @Test
    fun aHistoryKeywordFillsTheFieldAndAHistoryAppOpens() {
        val launcher = openPage()
        // View type 2 is the history row; its HistoryManagerLayout holds one chip per history
        // entry.
        val history = launcher.searchContainer.suggestList.rowOf(2).findViewById<HistoryManagerLayout>(R.id.history_list)!!
        // Idles the main looper so posted work runs before the forced layout.
        ShadowLooper.idleMainLooper()
        SearchPage.layOut(launcher.searchContainer.suggestList)
        val chips = (0 until history.childCount).map { history.getChildAt(it) }
        assertEquals(listOf("Camera", "sunset"), chips.map { it.findViewById<TextView>(R.id.captionText)!!.text.toString() })

        // A keyword chip fills the search field, while a component chip launches that component.
        chips[1].performClick()
        assertEquals("sunset", launcher.searchContainer.searchEditText.text.toString())
        shadowOf(launcher.application).checkActivities(false)
        chips[0].performClick()
        assertEquals(ComponentName("camera.app", "camera.app.Main"), shadowOf(launcher).nextStartedActivity.component)

        // Delete-all asks first; its delete button empties the history and hides the section.
        val row = launcher.searchContainer.suggestList.rowOf(2)
        // delete_history opens a ConfirmDialog. The delete_b button empties
        // SearchHistoryManager.historyFlow, and the whole history row goes GONE.
        row.findViewById<View>(R.id.delete_history)!!.performClick()
        tapDialogButton(launcher.getString(R.string.delete_b))
        assertEquals(emptyList<HistoryItem>(), SearchHistoryManager.historyFlow.value)
        assertEquals(View.GONE, row.visibility)
    }

    @Test
    fun discoveryCardsSitUnderTheirTitleSpacedAsAGroupAndOpenInTheirAppOrTheBrowser() {
        val launcher = openPage()
        val list = launcher.searchContainer.suggestList
        val children = (0 until list.childCount).map { list.getChildAt(it) }
        // View type 3 rows are the Discovery cards, and type 4 is their title row.
        val cards = children.filter { list.getChildViewHolder(it).itemViewType == 3 }
        assertEquals(listOf("Morning news", "Cooking"), cards.map { it.findViewById<TextView>(R.id.secondaryText)!!.text.toString() })
        // The primary text is a display name mapped from the entity's lowercase source key, not
        // the key itself.
        assertEquals(listOf("YouTube", "TikTok"), cards.map { it.findViewById<TextView>(R.id.primaryText)!!.text.toString() })
        assertEquals("Discovery", list.rowOf(4).findViewById<TextView>(R.id.messageText)!!.text.toString())

        // ListItemDecoration: the first row 8 dp down, a new group 12 dp from the last, none inside a group.
        val lm = list.layoutManager!!
        // dipToPx converts dp to pixels at the test device's density, e.g. 8 dp is 8 px at mdpi
        // and 16 px at xhdpi.
        val row = dipToPx(8, launcher)
        val group = dipToPx(12, launcher)
        // The first child, the apps row, gets the row gap on top; rows 2 and 4 each start a new
        // group and get the group gap.
        assertEquals(row, lm.getTopDecorationHeight(children[0]))
        assertEquals(group, lm.getTopDecorationHeight(list.rowOf(2)))
        assertEquals(group, lm.getTopDecorationHeight(list.rowOf(4)))
        // The title row has no bottom gap, so it sits on its first card. The second card ends the
        // group, so it has no gap above and the group gap below.
        assertEquals(0, lm.getBottomDecorationHeight(list.rowOf(4)))
        assertEquals(0, lm.getTopDecorationHeight(cards[1]))
        assertEquals(group, lm.getBottomDecorationHeight(cards[1]))

        // With YouTube installed its card opens there; TikTok's, without the app, opens in the browser.
        val pm = shadowOf(launcher.packageManager)
        // For the first URL only a package-scoped VIEW intent resolves, and the expected launch
        // keeps that package. The second URL resolves only to a generic handler, and its expected
        // launch has no package.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/1")).setPackage("com.google.android.youtube"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.google.android.youtube"; name = "Watch" } })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://tiktok.com/2")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "Browser" } })
        cards[0].performClick()
        val watch = shadowOf(launcher).nextStartedActivity
        // Comparing pairs checks package and data in one assertion.
        assertEquals("com.google.android.youtube" to "https://youtu.be/1", watch.`package` to watch.dataString)
        cards[1].performClick()
        val browse = shadowOf(launcher).nextStartedActivity
        assertEquals(null to "https://tiktok.com/2", browse.`package` to browse.dataString)
    }

    @Test
    fun theTipRowShowsTheSearchPageNativeAdUntilCrackleAdsAreSwitchedOff() {
        // Nothing in the program puts a "search-page" native (LauncherApplication has no onAdsManagerReady): the test puts one.
        wireAdManagers().putCacheNative("search-page", CachedNativeAdManager().apply { init(context, "ca-app-pub-0000000000000000/3333333333", "search_page_native_id") })
        // The search-page native is registered before the launcher opens.
        val launcher = openPage()
        val list = launcher.searchContainer.suggestList
        // Each poll forces layout again, because row 1's ad view appears only after the ad loads.
        // idleUntil returns false after about 10 s, which fails the assertion.
        assertTrue(idleUntil { SearchPage.layOut(list); list.rowOf(1).has(NativeAdView::class.java) })
        // The switch is read when the sections next change (here the app suggestions switched off, their section goes).
        FirebaseRemoteConfig.setTestValue("disable_crackle_ads", true)
        LauncherFlags.getPrefs(launcher).edit().putBoolean("s_app_suggestion", false).apply()
        // The test value is cleared only after this wait, so the rebuild has already read the
        // switch.
        SearchPage.waitFor { rows(list).none { it is ViewState.EmptyState } }
        FirebaseRemoteConfig.clearTestValues()
        // With the tip and app rows gone, only the history (2), the Discovery title (4) and the
        // two cards (3) remain.
        assertEquals(listOf(2, 4, 3, 3), rows(list).map { it.kind })
    }
}
