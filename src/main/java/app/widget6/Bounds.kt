package app.widget6

/**
 * Where a layer sits on the widget canvas, in pixels, with its rotation in degrees and gravity
 * flags.
 */
data class Bounds(
    val width: Int,
    val height: Int,
    val x: Int,
    val y: Int,
    val rotate: Float,
    val gravity: Int
)
