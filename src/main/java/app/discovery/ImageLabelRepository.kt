/*
 * Wraps ImageLabelDao for image label results keyed by URI. Null entries from the DAO's list
 * results are dropped before they reach callers.
 */
package app.discovery

import app.data.dao.ImageLabelDao
import app.media.ImageLabelResult

class ImageLabelRepository(
    private val imageLabelDao: ImageLabelDao
) {

    // All stored ImageLabelResults
    suspend fun getLabels(): List<ImageLabelResult> {
        return imageLabelDao.getAllLabelResults().filterNotNull()
    }

    suspend fun insertLabels(results: ImageLabelResult) {
        imageLabelDao.deleteLabelResult(results)
    }

    // Fetch results for a single URI
    suspend fun findLabels(uri: String): ImageLabelResult? {
        return imageLabelDao.getLabelResult(uri)
    }

    // Fetch distinct URIs
    suspend fun getDistinctLabels(): Set<String> {
        // A null list from the DAO becomes an empty set, and the set removes duplicate URIs.
        return imageLabelDao.getAllUris()?.filterNotNull()?.toSet() ?: emptySet()
    }

    /**
     * Delegates straight to insertLabelResult.
     */
    suspend fun updateLabel(ler: ImageLabelResult) =
        imageLabelDao.insertLabelResult(ler)
}
