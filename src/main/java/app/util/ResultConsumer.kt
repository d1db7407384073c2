package app.util

import app.search.model.SearchResultItem

/** Hears each new list of search results before the list shows it. */
fun interface ResultConsumer {
    fun accept(results: List<SearchResultItem>?)
}
