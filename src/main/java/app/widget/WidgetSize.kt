/*
 * Widget sizes with label, code and ratio; findByLabel returns the entry whose label equals the
 * input, otherwise WIDGET_2X2.
 */
package app.widget

enum class WidgetSize(val label: String, val code: Int, val ratio: String) {
    WIDGET_2X2("2x2", -27, "1:1"),
    WIDGET_2X4("4x2", -28, "4:2"),
    WIDGET_4X4("4x4", -29, "4:4");

    companion object {
        fun findByLabel(type: String) = entries.find { it.label == type } ?: WIDGET_2X2
    }
}
