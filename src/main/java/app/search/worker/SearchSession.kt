package app.search.worker

import app.search.SearchAlgorithm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs every registered algorithm for a query, each in its own coroutine; a new search cancels
 * the previous run of the same algorithm.
 */
class SearchSession private constructor(private val algorithms: Map<String, SearchAlgorithm>) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val jobs = HashMap<String, Job>()

    fun search(query: String) = synchronized(jobs) {
        for ((key, algorithm) in algorithms) {
            jobs[key]?.cancel()
            jobs[key] = scope.launch { algorithm.search(query) }
        }
    }

    fun clear(key: String) = synchronized(jobs) { jobs.remove(key)?.cancel() }

    fun getAlgorithm(name: String): SearchAlgorithm? = algorithms[name]

    class Builder {
        private val algorithms = LinkedHashMap<String, SearchAlgorithm>()

        fun register(key: String, worker: SearchAlgorithm): Builder = apply { algorithms[key] = worker }

        fun addAlgorithm(name: String, algorithm: SearchAlgorithm): Builder = register(name, algorithm)

        fun build() = SearchSession(LinkedHashMap(algorithms))
    }
}
