package app.filter

/**
 * Properties data class
 */
data class Properties(
    val adjustProperties: List<Property2> = emptyList(),
    val filterProperties: List<Property2> = emptyList(),
    var selectingFilter: Property2? = null
)
