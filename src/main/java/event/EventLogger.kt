package event

/**
 * Analytics event sink of the ads scenarios.
 */
interface EventLogger {
    fun logEvent(eventName: String, params: Map<String, String>)
}
