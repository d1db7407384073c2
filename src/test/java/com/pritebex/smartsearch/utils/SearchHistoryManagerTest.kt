/*
 * Exercises the shared SearchHistoryManager object, whose historyFlow holds typed entries, through
 * keyword and component additions, a repeated init and clearing. Its state outlives each test
 * instance, so every test first inits and clears it.
 */
package com.pritebex.smartsearch.utils

import android.content.ComponentName
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchHistoryManagerTest {
    /**
     * Reduces each entry to a pair of type and stored value, so whole lists compare by equality.
     */
    private fun history() = SearchHistoryManager.historyFlow.value.map { it.type to it.valueHistory }

    @Before
    fun start() {
        SearchHistoryManager.init(RuntimeEnvironment.getApplication())
        SearchHistoryManager.clearHistory()
    }

    @Test
    fun searchesAndLaunchedAppsAreKeptNewestFirstWithoutDuplicates() {
        SearchHistoryManager.replaceKeywordInHistory("cats")
        SearchHistoryManager.replaceComponentInHistory(ComponentName("a.b", "a.b.Main"))
        // Repeating cats moves it to the front instead of adding a second entry.
        SearchHistoryManager.replaceKeywordInHistory("cats")
        val expected = listOf(HistoryType.KEYWORD to "cats", HistoryType.COMPONENT to "a.b/a.b.Main")
        assertEquals(expected, history())
        // A second init must keep the same list, neither duplicating nor dropping entries.
        SearchHistoryManager.init(RuntimeEnvironment.getApplication())
        assertEquals(expected, history())
        SearchHistoryManager.clearHistory()
        assertEquals(emptyList<Any>(), history())
    }

    @Test
    fun blankEntriesAreIgnoredAndOnlyTheLatestFiftyAreKept() {
        SearchHistoryManager.replaceKeywordInHistory("  ")
        SearchHistoryManager.replaceComponentInHistory(null)
        assertEquals(emptyList<Any>(), history())
        (1..51).forEach { SearchHistoryManager.replaceKeywordInHistory("q$it") }
        // With a cap of 50, adding q1 to q51 leaves q51 at the head and q2 at the tail; q1 is the
        // one dropped.
        assertEquals(50, history().size)
        assertEquals("q51" to "q2", history().first().second to history().last().second)
    }
}
