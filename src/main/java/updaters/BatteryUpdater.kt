/*
 * Redraws a drawable whenever the system reports a battery change or a charger being connected or
 * disconnected. setDrawable must be called before activation. setActive(true) draws once and
 * registers the receiver, and setActive(false) removes it. Each broadcast calls redraw, which
 * schedules a render under the tag "battery" on a BlockDrawable and invalidates any other
 * drawable.
 */
package updaters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import app.render.BlockDrawable
import app.ui2.registerReceiverSafe
import app.ui2.unregisterReceiverSafe

class BatteryUpdater(appContext: Context) : ElementDrawer {

    private lateinit var drawable: Drawable

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            redraw()
        }
    }
    private val context: Context = appContext
    override val tag: String
        get() = "battery"

    private fun redraw() {
        if (drawable is BlockDrawable) {
            (drawable as BlockDrawable).scheduleRender(tag)
        } else {
            drawable.invalidateSelf()
        }
    }

    override fun setActive(active: Boolean) {
        // Any exception here, including one from an uninitialised drawable, is swallowed and
        // dropped.
        runCatching {
            if (active) {
                redraw() // Initial update & schedule
                // Unregistering first keeps repeated activation from stacking registrations of the
                // same receiver.
                context.unregisterReceiverSafe(receiver)
                val iFilter = IntentFilter()
                iFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
                iFilter.addAction(Intent.ACTION_POWER_CONNECTED)
                iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
                context.registerReceiverSafe(receiver, iFilter)
            } else {
                context.unregisterReceiverSafe(receiver)
            }
        }
    }

    override fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }
}
