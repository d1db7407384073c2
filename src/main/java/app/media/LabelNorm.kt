/*
 * Holds one normalized label together with its confidence score.
 */
package app.media

data class LabelNorm(val norm: String, val confidence: Float)
