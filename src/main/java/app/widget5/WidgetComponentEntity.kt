package app.widget5

/**
 * Every property but id is nullable and has no default, so callers must pass each argument and
 * readers must treat null as unset. List elements are untyped and need a cast when read. Equality
 * compares every property, including list contents.
 */
data class WidgetComponentEntity(
    val id: Int,
    val pattern: String?,
    val width: Int?,
    val height: Int?,
    val offsetX: Int?,
    val offsetY: Int?,
    val rotateZ: Float?,
    val gravity: Int?,
    val backgroundColor: String?,
    val backgroundGradients: List<Any?>?,
    val backgroundGradientsPosition: List<Any?>?,
    val backgroundGradientType: String?,
    val backgroundGradientAngle: Float?,
    val backgroundCornerRadius: Float?,
    val backgroundStrokeWidth: Float?,
    val backgroundStrokeColor: String?,
    val backgroundImage: String?,
    val backgroundImageList: List<Any?>?,
    val text: String?,
    val textList: List<Any?>?,
    val textFormat: String?,
    val textSize: Float?,
    val textColor: String?,
    val font: String?,
    val align: Int?,
    val foregroundColor: String?,
    val onForegroundColor: String?,
    val tintColor: String?,
    val foregroundGradients: List<Any?>?,
    val foregroundGradientType: String?,
    val foregroundGradientAngle: Float?,
    val foregroundStrokeCap: String?,
    val foregroundStrokeWidth: Float?,
    val foregroundStrokeColor: String?,
    val foregroundSpace: Float?,
    val foregroundLine: Int?,
    val widgetId: Int?,
    val parentComponentId: Int?,
)
