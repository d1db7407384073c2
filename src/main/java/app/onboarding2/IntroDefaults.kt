package app.onboarding2

object IntroDefaults {
    /** No padding on any side. */
    fun createPadding(): ButtonPadding = ButtonPadding(0, 0, 0, 0)

    /** The same padding left and right, and the same top and bottom. */
    fun buttonPadding(horizontalPadding: Int, verticalPadding: Int): ButtonPadding =
        ButtonPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
}
