package app.shapes

import android.graphics.Color

/** What the editor's brush draws. */
sealed class ShapeType {
    object Brush : ShapeType()
    object Line : ShapeType()
    class Arrow : ShapeType()
    object Oval : ShapeType()
    object Rectangle : ShapeType()

    companion object {
        val Default: ShapeType = Brush
    }
}

/** The brush settings the editor draws with: shape, stroke size, colour and opacity. */
class ShapeAdjuster {
    var shapeType: ShapeType = ShapeType.Default
    var shapeSize: Float = 25f
    var shapeColor: Int = Color.WHITE
    var shapeOpacity: Int = 255

    fun withAlpha(alpha: Int): ShapeAdjuster = apply { shapeOpacity = alpha }

    fun setShape(shape: ShapeType) {
        shapeType = shape
    }
}
