/*
 * Pairs a result with normalized label, text and album forms.
 */
package app.media

data class IndexedItem(
	val raw: ImageLabelResult,
	val labelsNorm: List<LabelNorm>,
	val textNorm: String?,
	val albumNorm: String?
)
