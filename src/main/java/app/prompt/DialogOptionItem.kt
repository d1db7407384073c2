/*
 * Holds the text, colour, face, divider style, dismiss behaviour and tap callback of one option
 * row.
 */
package app.prompt

data class DialogOptionItem(
    val title: String = "",
    val color: Int = 0,
    val isBold: Boolean = false,
    val withDismiss: Boolean = true,
    val boldDivider: Boolean = false,
    val hideDivider: Boolean = false,
    val onClick: () -> Unit = {}
)
