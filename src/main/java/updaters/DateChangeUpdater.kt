/*
 * Redraws a drawable when a date change is broadcast, using a receiver built and registered
 * through TimeOffsets. Activation draws once and replaces any earlier registration, and
 * deactivation unregisters. A BlockDrawable gets a render scheduled under "date_change", while any
 * other drawable is invalidated.
 */
package updaters

import android.content.BroadcastReceiver
import android.content.Context
import android.graphics.drawable.Drawable
import app.render.BlockDrawable
import app.ui2.registerReceiverSafe
import app.ui2.unregisterReceiverSafe
import app.ui2.TimeOffsets

class DateChangeUpdater(appContext: Context) : ElementDrawer {

    private lateinit var drawable: Drawable
    private val context: Context = appContext
    override val tag: String = "date_change"
    private val receiver: BroadcastReceiver = TimeOffsets.createReceiver {
        redraw()
    }

    private fun redraw() {
        if (drawable is BlockDrawable) {
            (drawable as BlockDrawable).scheduleRender(tag)
        } else {
            drawable.invalidateSelf()
        }
    }

    override fun setActive(active: Boolean) {
        // setDrawable must come before activation; exceptions inside this block are discarded, and
        // unregistering first stops registrations from stacking.
        runCatching {
            if (active) {
                redraw() // Initial update & schedule
                context.unregisterReceiverSafe(receiver)
                TimeOffsets.registerDateChangeReceiver(context, receiver)
            } else {
                context.unregisterReceiverSafe(receiver)
            }
        }
    }

    override fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

}
