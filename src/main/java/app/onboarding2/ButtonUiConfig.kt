/*
 * Pairs button text with an optional background; outlineButton just returns isOutlineButton.
 */
package app.onboarding2

data class ButtonUiConfig(
    val text: TextUiConfig,
    val background: BackgroundUiConfig?,
    val isOutlineButton: Boolean = false
) {
    val outlineButton get() = isOutlineButton
}
