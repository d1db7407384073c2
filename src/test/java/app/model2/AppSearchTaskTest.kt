/*
 * Builds two SearchEntry items, neither of which starts with the query. It runs
 * AppSearchTask.search on them directly and checks both the order of the results and the result
 * limit.
 */
package app.model2

import android.content.ComponentName
import app.suggest.AppSuggestionAlgorithm
import app.usage.UsageProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** App search ranks apps that only fuzzy-match the query by their score, best first. */
@RunWith(RobolectricTestRunner::class)
class AppSearchTaskTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each entry's AppModel gets the entry itself as its last argument, so the app points back at
     * its own entry.
     */
    private fun entry(name: String) = object : SearchEntry {
        override val app = AppModel("pkg.$name", ComponentName("pkg.$name", "pkg.$name.Main"), name, this)
    }

    @Test
    fun closerFuzzyMatchesComeFirst() {
        // Against "quixotean": one letter inserted scores 90, one letter changed scores 88.
        val apps = listOf(entry("quixotxan"), entry("quixoztean"))
        // Builds a task for a given max; the result callback is left empty because the test reads
        // search's return value.
        val search = { max: Int ->
            AppSearchTask(context, apps, object : ResultCallback { override fun onResults(result: List<SearchEntry>) {} }, max,
                AppSuggestionAlgorithm(context, UsageProvider.get(context), HashMap()))
        }

        assertEquals(listOf("quixoztean", "quixotxan"), runBlocking { search(9).search("quixotean") }.map { (it as SearchEntry).app.appName })
        // With max 1 only the 90-scoring entry is kept and the 88 one is cut.
        assertEquals(listOf("quixoztean"), runBlocking { search(1).search("quixotean") }.map { (it as SearchEntry).app.appName })
    }
}
