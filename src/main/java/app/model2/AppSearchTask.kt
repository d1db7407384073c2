/*
 * Searches the app list for a query and returns the ranked results, also posting them to a
 * callback on the main thread. Six match passes run in a fixed order: name prefix, name suffix,
 * synonym-index packages, component class-name suffix, then two bands of fuzzy score. Their
 * results are merged into one list, so a pass that runs earlier outranks one that runs later.
 * Within each pass, more-used apps come first when usage suggestions are enabled. The synonym
 * matcher is built lazily on the first search, and the companion object registers a task with a
 * search worker and later swaps its app list by thread name.
 */
package app.model2

import app.analytics3.AnalyticsCore
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.pritebex.smartsearch.utils.SearchUtils
import com.pritebex.smartsearch.utils.SynonymMatcher
import com.pritebex.smartsearch.utils.SynonymRepository
import kotlinx.coroutines.yield
import app.search.SearchAlgorithm
import app.suggest.AppSuggestionAlgorithm
import app.suggest.UsageSuggestionData
import app.search.worker.SearchSession as SearchWorker
import java.util.Locale

class AppSearchTask(
    private val context: Context,
    data: List<SearchEntry>,
    private val callback: ResultCallback,
    private val maxResults: Int,
    private val suggestionAlgorithm: AppSuggestionAlgorithm,
) : SearchAlgorithm() {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Replaced as a whole by setApps, so a search that is already running keeps scanning the list
     * it started with.
     */
    private var apps = data.map { a -> a.app }

    /**
     * Guards the lateinit matcher, which indexMatches reads; search must run ensureMatcher before
     * that pass.
     */
    private var matcherReady = false
    private lateinit var matcher: SynonymMatcher

    override suspend fun search(query: String): List<Any> {
        Log.d(TAG, "doSearch: start search")
        if (!matcherReady) {
            ensureMatcher()
        }
        // Each yield lets a cancelled coroutine stop between passes instead of finishing the whole
        // search.
        yield()
        val start = System.currentTimeMillis()
        if (query.isBlank()) {
            Log.d(TAG, "Query empty or blank.")
            // The callback still gets an empty result for a blank query, and no pass runs.
            mainHandler.post { deliverEmpty(this) }
            return emptyList()
        }

        //search algorithm is case INSENSITIVE
        val lowerQuery = query.trim().lowercase(Locale.US)
        val startsWith = prefixMatches(lowerQuery)
        yield()
        val endWith = suffixMatches(lowerQuery)
        yield()
        val indexMatch = indexMatches(lowerQuery)
        yield()
        val classNameEndWith = classNameMatches(lowerQuery)
        yield()
        val scored = calculateFuzzyScores(lowerQuery)
        // With scores 95, 88 and 70, fuzzy1 gets the 95 app, fuzzy2 gets the 88 app, and the 70
        // app is dropped because it is below both thresholds.
        val (highScores, otherScores) = scored.partition { it.second >= FUZZY_SCORE_THRESHOLD_1 }
        val fuzzy1 = highScores.map { it.first }
        val fuzzy2 =
            otherScores
                .filter { it.second >= FUZZY_SCORE_THRESHOLD_2 }
                .map { it.first }
        yield()

        val isUsageEnabled = SearchUtils.isSuggestionEnabled(context)
        val usageDataMap: Map<String, Long> = if (isUsageEnabled) {
            try {
                // Any failure here falls back to no usage ordering rather than failing the search.
                UsageSuggestionData.packageUsageCache.mapValues { it.value.first }
            } catch (e: Exception) {
                Log.w(TAG, "Failed to get usage stats: ${e.message}")
                emptyMap()
            }
        } else {
            emptyMap()
        }


        if (AnalyticsCore.getInstance().isActive()) {
            Log.d(TAG, "doSearch: usageDataMap size = ${usageDataMap.keys.size}")
            usageDataMap.forEach { (k, v) -> Log.d(TAG, "doSearch: usageDataMap $k $v") }
        }
        yield()

        val results = mutableListOf<AppModel>()

        // Adds candidates (most used first when usage data is available) until maxResults is reached, skipping duplicates
        fun AppSearchTask.addMatches(candidates: List<AppModel>) {
            var sortedCandidates = candidates

            // The sort is descending by usage, and a package with no entry counts as 0. With A=10,
            // B=3 and C missing, the order is A, B, C. sortedWith is stable, so ties keep their
            // order from the pass.
            if (isUsageEnabled && usageDataMap.isNotEmpty()) {
                sortedCandidates = candidates.sortedWith { a, b ->
                    val usageB = usageDataMap[b.packageName] ?: 0L
                    val usageA = usageDataMap[a.packageName] ?: 0L
                    compareValues(usageB, usageA)
                }
            }

            for (app in sortedCandidates) {
                // Later passes add nothing once the cap is reached, so a prefix match always wins
                // over a fuzzy match for the last slot.
                if (results.size >= maxResults) break
                // An app that several passes match keeps the place from its earliest pass, because
                // duplicates are found by componentName.
                if (results.any { it.componentName == app.componentName }) continue
                results.add(app)
            }
        }

        addMatches(startsWith)
        yield()
        addMatches(endWith)
        yield()
        addMatches(indexMatch)
        yield()
        addMatches(classNameEndWith)
        yield()
        addMatches(fuzzy1)
        yield()
        addMatches(fuzzy2)
        yield()

        val entities = results.map { it.entity }
        // The callback runs later on the main looper, after this method has already returned the
        // same list to its caller.
        mainHandler.post { deliverResults(this, entities) }
        Log.d(
            TAG,
            "Returning ${entities.size} results for '$query' in ${System.currentTimeMillis() - start} ms",
        )
        return entities
    }

    /**
     * Initialize SynonymMatcher if not already initialized. Loads synonyms through SynonymRepository.
     */
    private fun ensureMatcher() {
        if (matcherReady) return
        val synonyms = SynonymRepository.loadSynonyms(context)
        matcher = SynonymMatcher(synonyms)
        matcherReady = true
    }

    /**
     * Normalizes the query string and sorts its words.
     *
     * @param query The search query to normalize.
     * @return A normalized string with its words sorted and separated by single spaces.
     */
    private fun normalizeQuery(query: String): String {
        val normalized = SearchUtils.normalize(query)
        // Split by whitespace, sort the words and join them with a single space
        return normalized.split("\\s+".toRegex()).sorted().joinToString(" ")
    }

    private fun calculateFuzzyScores(query: String): List<Pair<AppModel, Int>> {
        val normalizedQuery = normalizeQuery(query)
        // Every app gets a score, and the list is sorted highest first before the threshold split
        // in search.
        return apps
            .map { app ->
                val score = score(normalizedQuery, normalizeQuery(app.appName))
                if (AnalyticsCore.getInstance().isActive()) {
                    Log.d(TAG, "calculateFuzzyScores| app ${app.appName} / score= $score")
                }
                app to score
            }
            .sortedWith(ScoreComparator())
    }

    private fun suffixMatches(query: String): List<AppModel> {
        val normalizedQuery = SearchUtils.normalize(query)
        return apps.filter { app ->
            val name = SearchUtils.normalize(app.appName)
            // Apps that start with the query are excluded here because prefixMatches already
            // returns them.
            !name.startsWith(normalizedQuery) && name.endsWith(normalizedQuery)
        }
    }

    private fun prefixMatches(query: String): List<AppModel> {
        val normalizedQuery = SearchUtils.normalize(query)
        return apps.filter { app ->
            val name = SearchUtils.normalize(app.appName)
            name.startsWith(normalizedQuery)
        }
    }

    private fun classNameMatches(query: String): List<AppModel> {
        return apps.filter { app ->
            val className = app.componentName.className.lowercase(Locale.ROOT)
            className.endsWith(query)
        }
    }

    private fun indexMatches(query: String): List<AppModel> {
        val synonyms = matcher.findSynonyms(query)
        // Without synonyms, the installed-package lookup is skipped.
        if (synonyms.isEmpty()) return emptyList()

        val installed = SynonymRepository.filterInstalledPackages(context, synonyms)
        // The result follows the order of apps, not the order of the synonyms.
        return apps.filter { installed.contains(it.packageName) }
    }

    private fun setApps(data: List<SearchEntry>) {
        apps = data.map { a -> a.app }
    }

    /**
     * The comparator swaps its arguments, so higher scores sort first.
     */
    private class ScoreComparator : Comparator<Pair<AppModel, Int>> {
        override fun compare(
            o1: Pair<AppModel, Int>,
            o2: Pair<AppModel, Int>,
        ): Int = compareValues(o2.second, o1.second)
    }

    companion object factory {
        private const val TAG = "AppSearchAlgorithm"
        private const val FUZZY_SCORE_THRESHOLD_1 = 90
        private const val FUZZY_SCORE_THRESHOLD_2 = 85

        /**
         * Adds a new task under threadName and returns the same builder, so calls can be chained.
         */
        fun register(
            builder: SearchWorker.Builder,
            context: Context,
            threadName: String,
            dataToSearch: List<SearchEntry>,
            callback: ResultCallback,
            maxResults : Int,
            suggestionAlgorithm : AppSuggestionAlgorithm
        ): SearchWorker.Builder {
            builder.addAlgorithm(
                threadName,
                AppSearchTask(context, dataToSearch, callback, maxResults, suggestionAlgorithm),
            )
            return builder
        }

        fun updateApps(
            searchWorker: SearchWorker,
            threadName: String,
            appList: List<SearchEntry>,
        ) {
            // A missing name gives null and the call does nothing. An algorithm of another type
            // makes the cast throw ClassCastException.
            val task = searchWorker.getAlgorithm(threadName) as AppSearchTask?
            task?.let { setApps(it, appList) }
        }

        /** The name AppsSearchController calls [updateApps] by. */
        fun refresh(searchWorker: SearchWorker, threadName: String, appList: List<SearchEntry>) =
            updateApps(searchWorker, threadName, appList)

        private fun deliverResults(
            task: AppSearchTask,
            list: List<SearchEntry>,
        ) = task.callback.onResults(list)

        private fun deliverEmpty(task: AppSearchTask) = task.callback.onResults(emptyList())

        private fun setApps(
            task: AppSearchTask,
            list: List<SearchEntry>,
        ) = task.setApps(list)
    }
}
