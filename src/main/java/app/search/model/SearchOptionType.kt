package app.search.model

/** What a search-option row runs with the query: a web search, a Play Store search or a map search. */
enum class SearchOptionType { WEB_SEARCH, STORE_SEARCH, MAP_SEARCH }
