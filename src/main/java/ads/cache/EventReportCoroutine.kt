/*
 * Passes eventName to i, keyed by ConfigRepository.eventNameKey.
 */
package ads.cache

internal suspend fun P1.a_2.eventReportCoroutine(eventName: String) {
    i(ConfigRepository.eventNameKey, eventName)
}
