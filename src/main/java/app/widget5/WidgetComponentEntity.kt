package app.widget5

/**
 * Every property but id is nullable and has no default, so callers must pass each argument and
 * readers must treat null as unset. List columns hold strings, or floats for gradient positions. Equality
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
    val backgroundGradients: List<String>?,
    val backgroundGradientsPosition: List<Float>?,
    val backgroundGradientType: String?,
    val backgroundGradientAngle: Float?,
    val backgroundCornerRadius: Float?,
    val backgroundStrokeWidth: Float?,
    val backgroundStrokeColor: String?,
    val backgroundImage: String?,
    val backgroundImageList: List<String>?,
    val text: String?,
    val textList: List<String>?,
    val textFormat: String?,
    val textSize: Float?,
    val textColor: String?,
    val font: String?,
    val align: Int?,
    val foregroundColor: String?,
    val onForegroundColor: String?,
    val tintColor: String?,
    val foregroundGradients: List<String>?,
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
