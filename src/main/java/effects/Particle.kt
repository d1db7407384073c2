package effects

import android.graphics.Canvas

/**
 * One moving element of the animated weather background; the view updates and draws each one per frame.
 */
abstract class Particle {
    abstract fun update()

    abstract fun draw(canvas: Canvas)

    /** Called when the view drops the particle. */
    open fun onDeleteView() {}
}
