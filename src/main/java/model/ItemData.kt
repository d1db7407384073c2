package model

/**
 * A row of the world_clock table: a city's time zone, keyed by timezoneId.
 */
data class ItemData(
    val timezoneId: String = "",
    val name: String = "",
    val country: String = "",
    val order: Int = 0,
    val widgetId: Long = 0L
) {
    val id: String get() = timezoneId
    val zone: String get() = timezoneId
    val city: String get() = name
    val timezone: String get() = timezoneId
}
