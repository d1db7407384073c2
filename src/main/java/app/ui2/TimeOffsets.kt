package app.ui2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.TimeZone

/**
 * The local zone's offset from UTC, and the receivers that redraw clocks and dates when time,
 * date or zone change.
 */
object TimeOffsets {
    /** Offset of the default zone from UTC now, in hours (e.g. 5.5 for India). */
    fun hours(): Float = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000f

    fun offset(): Float = hours()

    fun createReceiver(onChange: () -> Unit): BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = onChange()
    }

    fun registerTimeChangeReceiver(context: Context, receiver: BroadcastReceiver) {
        context.registerReceiverSafe(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        })
    }

    fun registerDateChangeReceiver(context: Context, receiver: BroadcastReceiver) {
        context.registerReceiverSafe(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        })
    }
}
