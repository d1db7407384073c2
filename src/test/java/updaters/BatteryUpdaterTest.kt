/*
 * Checks under Robolectric that a BatteryUpdater invalidates its drawable once when it is made
 * active. It then checks for one more invalidation per power broadcast received while active, and
 * none after it is made inactive. Redraws are counted through the Drawable.Callback attached to a
 * plain ColorDrawable.
 */
package updaters

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BatteryUpdaterTest {
    @Test
    fun redrawsOnPowerChangesWhileActiveOnly() {
        val context = RuntimeEnvironment.getApplication()
        var redraws = 0
        // a Drawable holds its callback weakly: keep it reachable until the end
        val counter = object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) { redraws++ }
            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {}
            override fun unscheduleDrawable(who: Drawable, what: Runnable) {}
        }
        val drawable = ColorDrawable().apply { callback = counter }
        val updater = BatteryUpdater(context).apply { setDrawable(drawable) }
        updater.setActive(true)
        // Calling setActive(true) already gives one redraw, before any broadcast is sent.
        assertEquals(1, redraws)
        context.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        // The broadcast reaches receivers only when the main looper runs, so the looper is idled
        // before each count is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(2, redraws)
        updater.setActive(false)
        context.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        ShadowLooper.idleMainLooper()
        // The count is still 2, because after setActive(false) the disconnect broadcast no longer
        // triggers a redraw.
        assertEquals(2, redraws)
        java.lang.ref.Reference.reachabilityFence(counter)
    }
}
