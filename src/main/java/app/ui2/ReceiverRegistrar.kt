/*
 * Extension functions that register and unregister a receiver, logging any exception instead of
 * letting it reach the caller.
 */
package app.ui2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

fun Context.registerReceiverSafe(
    receiver: BroadcastReceiver,
    intentFilter: IntentFilter,
    flags: Int? = null
): Intent? {
    return try {
        // Register the receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && flags != null) {
            registerReceiver(
                receiver,
                intentFilter,
                flags
            )
        } else {
            registerReceiver(receiver, intentFilter)
        }
    } catch (e: Exception) {
        Log.e("safeRegisterReceiver", "safeRegisterReceiver: ", e)
        null
    }
}

fun Context.unregisterReceiverSafe(receiver: BroadcastReceiver) {
    try {                // Unregister the receiver
        unregisterReceiver(receiver)
    } catch (e: Exception) {
        Log.e("safeUnregisterReceiver", "safeUnregisterReceiver: ", e)
    }
}
