/*
 * Object wrappers that forward to the Context extensions of the same name. Java and object-style
 * Kotlin callers use them without an extension receiver.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** The receiver helpers of ReceiverUtils.kt as callers name them: `ReceiverUtils.hasCalendarProvider(ctx)`. */
object ReceiverUtils {
    fun hasCalendarProvider(context: Context): Boolean = context.hasCalendarProvider()

    /**
     * Passes flag through unchanged, null when omitted, and returns whatever the extension
     * returns.
     */
    fun safeRegisterReceiver(context: Context, receiver: BroadcastReceiver, intentFilter: IntentFilter, flag: Int? = null): Intent? =
        context.safeRegisterReceiver(receiver, intentFilter, flag)

    fun safeUnregisterReceiver(context: Context, receiver: BroadcastReceiver) = context.safeUnregisterReceiver(receiver)
}
