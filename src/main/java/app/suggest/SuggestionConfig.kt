/*
 * Five score weights whose defaults (0.3, 0.25, 0.2, 0.2, 0.05) sum to 1.0.
 */
package app.suggest

data class SuggestionConfig(
    val wUsage: Double = 0.3,
    val wRecency: Double = 0.25,
    val wFrequency: Double = 0.2,
    val wTimeOfDay: Double = 0.2,
    val wSearchHistory: Double = 0.05
)
