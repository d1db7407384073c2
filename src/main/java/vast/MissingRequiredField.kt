package vast

/**
 * A required [field] was missing from [context].
 */
data class MissingRequiredField(
    val source: String,
    val field: String,
    val context: String,
) : VastResult()
