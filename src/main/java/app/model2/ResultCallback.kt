package app.model2

/** Receives the ranked entries of one search. */
interface ResultCallback {
    fun onResults(result: List<SearchEntry>)
}
