package app.search.model

/** Which of the optional search sources the app may read now. */
data class SourcePermissions(
    val gallery: Boolean,
    val contacts: Boolean,
    val calendar: Boolean,
    val storage: Boolean
)
