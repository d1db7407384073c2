package app.media

import com.pritebex.smartsearch.utils.normalize

/** A search hit: the image and its score. */
data class AspectRatioUtils(val item: ImageLabelResult, val score: Double)

/**
 * Builds the normalized index of an image and scores it against a normalized query: each label
 * that holds the query counts by its confidence times the label weight, recognized text and album
 * name count 1 and 0.8, and a hit gains up to 0.1 for recency.
 */
object ResourceUtils {

    fun toIndexedItem(item: ImageLabelResult): IndexedItem = IndexedItem(
        raw = item,
        labelsNorm = item.labels.map { LabelNorm(normalize(it.text), it.confidence) },
        textNorm = item.textContent?.let(::normalize),
        albumNorm = item.albumName?.let(::normalize)
    )

    fun score(query: String, item: IndexedItem, weight: Float, recency: Double): Double {
        if (query.isEmpty()) return 0.0
        var score = item.labelsNorm
            .filter { it.norm.contains(query) }
            .sumOf { it.confidence.toDouble() * weight }
        if (item.textNorm?.contains(query) == true) score += 1.0
        if (item.albumNorm?.contains(query) == true) score += 0.8
        return if (score > 0) score + 0.1 * recency else 0.0
    }
}
