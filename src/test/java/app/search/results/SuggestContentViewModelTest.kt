/*
 * Builds a SuggestContentViewModel over the real history store, the module database and a
 * DiscoveryDataRepository. It then reads the uiState flow until a wanted page appears and compares
 * that page's rows, rendered as short strings, to an expected order. Two launcher prefs,
 * "s_search_history" and "s_app_suggestion", are switched off through getPrefsLauncher, and the
 * tests check that the matching rows leave the page or never enter it. Each wait is capped at 10 s
 * by withTimeout, so a page that never arrives fails instead of hanging.
 */
package app.search.results

import app.discovery.model.DiscoveryEntity
import app.prefs.LocalPrefs
import app.search.model.ViewState
import com.lanrivio.common.viewlib.wallpaper.util.getPrefsLauncher
import com.pritebex.smartsearch.data.module_db.ModuleDatabase
import com.pritebex.smartsearch.utils.HistoryItem
import com.pritebex.smartsearch.utils.HistoryType
import com.pritebex.smartsearch.utils.SearchHistoryManager
import com.pritebex.smartsearch.utils.SearchHistoryStore
import discovery.DiscoveryDataRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search suggestions page: suggested apps, the search history and the Discovery cards, each as its pref allows. */
@RunWith(RobolectricTestRunner::class)
class SuggestContentViewModelTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Turns each ViewState into a short label so a whole page can be compared as one list of
     * strings. Any kind not matched here falls to "slot", so an unexpected state shows up in the
     * assertion's diff rather than being skipped.
     */
    private fun ViewState.describe() = when (this) {
        is ViewState.ListState -> "apps"
        is ViewState.HistoryState -> "history:" + history.items.joinToString { it.valueHistory }
        is ViewState.TitleState -> "title:$title"
        is ViewState.DiscoveryState -> "card:" + data.title
        else -> "slot"
    }

    @Test
    fun showsAppsHistoryAndDiscoveryCardsAndDropsTheHistoryWhenItsPrefIsOff() = runBlocking {
        SearchHistoryStore.getInstance(context).clearHistory()
        SearchHistoryStore.getInstance(context).addItem(HistoryItem(HistoryType.KEYWORD, "sunset", 1L))
        SearchHistoryManager.init(context)
        val country = LocalPrefs.getCountryCode(context)
        // The two Discovery rows are stored under the country code that LocalPrefs reports for
        // this context, and the page is expected to list them in this same order.
        ModuleDatabase.getDatabase(context).getImageDao().replaceItems(country, listOf(
            DiscoveryEntity(1, country, "youtube", "Morning news", "", "https://youtu.be/1", 2L, ""),
            DiscoveryEntity(2, country, "tiktok", "Cooking", "", "https://tiktok.com/2", 1L, "")))
        val model = SuggestContentViewModel(context, null, DiscoveryDataRepository(context))
        model.setSuggestionsVisible(true)
        model.setSearchActive(true)

        // Waits for the first emission that holds a Discovery card, since earlier emissions may
        // carry only apps or history. EmptyState rows are filtered out before the comparison.
        val page = withTimeout(10_000) { model.uiState.first { it.any { s -> s is ViewState.DiscoveryState } } }
        assertEquals(listOf("apps", "history:sunset", "title:Discovery", "card:Morning news", "card:Cooking"),
            page.filter { it !is ViewState.EmptyState }.map { it.describe() })

        // commit writes the pref synchronously, so the change is on disk before the flow is read
        // again.
        getPrefsLauncher(context).edit().putBoolean("s_search_history", false).commit()
        val withoutHistory = withTimeout(10_000) { model.uiState.first { it.none { s -> s is ViewState.HistoryState } } }
        assertEquals(listOf("apps", "title:Discovery", "card:Morning news", "card:Cooking"),
            withoutHistory.filter { it !is ViewState.EmptyState }.map { it.describe() })
    }

    @Test
    fun theSuggestedAppsStayOffWhileTheirPrefIsOff() = runBlocking {
        getPrefsLauncher(context).edit().putBoolean("s_app_suggestion", false).commit()
        val model = SuggestContentViewModel(context, null, DiscoveryDataRepository(context))
        model.setSuggestionsVisible(true)
        // Only the first emission is read: with the pref off, no apps ListState is expected from
        // the very start.
        assertEquals(false, withTimeout(10_000) { model.uiState.first() }.any { it is ViewState.ListState })
    }
}
