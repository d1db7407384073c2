/*
 * Redraws a drawable on a repeating PeriodicUpdater that setActive starts and stops. The first
 * tick waits one full interval, and after each tick the delay is realigned to the next multiple of
 * intervalMillis since the epoch.
 */
package updaters

import android.graphics.drawable.Drawable
import app.render.BlockDrawable
import app.ui2.PeriodicUpdater
import app.ui2.UpdateCallback

class TimerUpdater(val intervalMillis: Long) : ElementDrawer {

    private lateinit var drawable: Drawable

    override val tag: String = "timer_$intervalMillis"
    private val timer = PeriodicUpdater(object: UpdateCallback {
        override fun onUpdate() {
            if (drawable is BlockDrawable) {
                (drawable as BlockDrawable).scheduleRender(tag)
            } else {
                drawable.invalidateSelf()
            }
            val now = System.currentTimeMillis()
            // With now 10250 and interval 1000, (10+1)*1000-10250 = 750 ms; intervalMillis must be
            // nonzero for this division.
            val gap = (now / intervalMillis + 1) * intervalMillis - now
            rescheduleTimer(gap)
        }

    }).apply { setDelayMillis(intervalMillis) }

    private fun rescheduleTimer(millis: Long) {
        timer.setDelayMillis(millis)
    }

    override fun setActive(active: Boolean) {
        if (active) timer.start() else timer.stop()
    }

    override fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }


}
