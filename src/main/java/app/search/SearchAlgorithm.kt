package app.search

/**
 * One search source run by a [app.search.worker.SearchSession]; results go to the source's own
 * callback, and some sources also return them.
 */
abstract class SearchAlgorithm {
    abstract suspend fun search(query: String): List<Any>
}
