package app.search2

/** The host's handlers for the three web-search buttons of the results list. */
interface SearchActions {
    fun onWebSearchPrimaryAction()

    fun onWebSearchSecondaryAction()

    fun onWebSearchTertiaryAction()
}
