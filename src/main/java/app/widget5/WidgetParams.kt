package app.widget5

/**
 * A designed widget: its server id, type and size ("2x2", "4x2", "4x4"), the root of its
 * component tree, and the blur and corner settings of its frame.
 */
data class WidgetParams(
    val serverId: Int,
    val widgetType: String?,
    val widgetSize: String?,
    val components: WidgetComponent?,
    val isBlur: Boolean?,
    val cornerRadius: Float?
) {
    /** [isBlur] and [widgetType] as ThemeWidgetView reads them. */
    val blur: Boolean? get() = isBlur
    val type: String? get() = widgetType
}
