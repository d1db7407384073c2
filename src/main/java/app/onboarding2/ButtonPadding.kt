package app.onboarding2

/** Padding in px for a button or an intro image, one value a side. */
data class ButtonPadding(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)
