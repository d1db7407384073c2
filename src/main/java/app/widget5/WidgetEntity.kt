/*
 * Holds one widget's settings; every property except serverId is nullable, with no default.
 */
package app.widget5

data class WidgetEntity(
    val serverId: Int,
    val widgetType: String?,
    val widgetSize: String?,
    val isBlur: Boolean?,
    val cornerRadius: Float?,
)
