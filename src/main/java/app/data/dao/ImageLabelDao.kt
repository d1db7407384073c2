/*
 * Inserts, deletes and reads image label results; getLabelResult gives null when no result matches
 * the string.
 */
package app.data.dao

import app.media.ImageLabelResult

/**
 * Persistence calls for image label results.
 */
interface ImageLabelDao {
    suspend fun insertLabelResult(imageLabelResult: ImageLabelResult): Long

    suspend fun deleteLabelResult(imageLabelResult: ImageLabelResult)

    suspend fun getLabelResult(str: String): ImageLabelResult?

    suspend fun getAllLabelResults(): List<ImageLabelResult>

    suspend fun getAllUris(): List<String>
}
