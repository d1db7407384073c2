package app.search2

/**
 * The host's handlers for the three search buttons of the results list (web, Play Store, maps);
 * AppSearchListView names them openWebSearch / openImageSearch / openVideoSearch.
 */
interface SearchActions {
    fun openWebSearch()

    fun openImageSearch()

    fun openVideoSearch()

    fun onWebSearchPrimaryAction() = openWebSearch()

    fun onWebSearchSecondaryAction() = openImageSearch()

    fun onWebSearchTertiaryAction() = openVideoSearch()
}
