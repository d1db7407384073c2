package com.pritebex.fastlauncher.widget.battery

import android.content.Intent
import android.os.BatteryManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The battery widget's icon: a ring filled by the charge level from the sticky battery broadcast; charging cuts it to a 512 square. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BatteryIconDrawerTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun battery(level: Int, status: Int) = context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status))

    @Test
    fun theRingIsFilledByTheLevelAndChargingGivesASquare() {
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING)
        val strip = BatteryIconDrawer.drawBatteryIcon(context, 1, null)
        assertEquals(1087 to 512, strip.width to strip.height)
        val grey = android.graphics.Color.parseColor("#a9aaae")
        // The ring's centre is (155, 155) scaled by 0.85 and moved by 7.8: its top at 12 o'clock is filled,
        // its left at 9 o'clock (past 45%, which ends near 5 o'clock) shows the grey track.
        assertEquals(false, strip.getPixel(139, 51) == grey)
        assertEquals(grey, strip.getPixel(52, 139))

        battery(45, BatteryManager.BATTERY_STATUS_CHARGING)
        val charging = BatteryIconDrawer.drawBatteryIcon(context, 1, null)
        assertEquals(512 to 512, charging.width to charging.height)
    }
}
