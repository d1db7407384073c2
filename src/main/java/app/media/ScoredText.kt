/*
 * Prints the text with its confidence to two decimals, such as "cat (0.87)".
 */
package app.media

data class ScoredText(
	val text: String,
	val confidence: Float
) {
	override fun toString(): String {
		return "$text (${String.format("%.2f", confidence)})"
	}
}
