package app.search.model


/**
 * Each list is typed SearchResultItem, so any result row can be placed in any of the four groups.
 */
data class SearchListData(val appList:List<SearchResultItem>,val galleryItem:List<SearchResultItem>,val contactList:List<SearchResultItem>,val calendarList:List<SearchResultItem>)
