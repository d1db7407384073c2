package app.search.source

import app.media.ImageSearchAlgorithm
import app.search.model.SearchResultItem
import kotlinx.coroutines.flow.Flow

/** A search source whose results depend on a permission that the user may grant later. */
interface SearchSource {
    fun setPermissionGranted(granted: Boolean)

    fun updatePermission(granted: Boolean) = setPermissionGranted(granted)

    val searchAlgorithm: ImageSearchAlgorithm

    fun search(query: String): Flow<List<SearchResultItem>>
}
