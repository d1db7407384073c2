/*
 * Top-level Context helpers: a slice of the theme authority, a check for a calendar content
 * provider, analytics event logging, and broadcast receiver registration and unregistration that
 * log exceptions and swallow them rather than throw.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import app.analytics3.AnalyticsCore
import app.config2.ThemeConfig
import com.android.launcher3.LauncherFlags
import com.google.firebase.analytics.FirebaseAnalytics

fun getSecondHalfOfId(): String {
  val authority = ThemeConfig.getAuthority()
  // Takes from the midpoint to the end, so an authority of length 7 starts at index 3 and returns
  // 4 characters.
  return authority.substring(authority.length / 2)
}

// Extension function for resolving content provider
fun Context.hasCalendarProvider(): Boolean {
  return packageManager.resolveContentProvider("com.android.calendar", 0) != null
}


// Extension function for consistent analytics logging
fun Context.logAnalyticsEvent(event: String, actionName: String) {
  try {
    val bundle = Bundle().apply {
      val timeInstall = AnalyticsCore.getFirstInstallTime(this@logAnalyticsEvent)
      val timeNow = System.currentTimeMillis() - timeInstall
      // Integer division truncates, so 36 hours after first install counts as day 1.
      val day = (timeNow / (24 * 60 * 60 * 1000)).toInt()
      putString("active_day", "" + day)
      // An empty action name leaves the key out of the bundle.
      if (actionName.isNotEmpty()) putString("action_name", actionName)
    }
    // Any exception while building or sending the event is discarded, so logging never disturbs
    // the caller.
    FirebaseAnalytics.getInstance(this).logEvent(event, bundle)
  } catch (_: Exception) {
  }
}

// Extension function for safe broadcast registration
fun Context.safeRegisterReceiver(
  receiver: BroadcastReceiver,
  intentFilter: IntentFilter,
  flag: Int? = null
): Intent? = try {
  // The flag is used only when ATLEAST_T is true; otherwise it is ignored and the two-argument
  // overload runs.
  if (LauncherFlags.ATLEAST_T && flag != null) {
    registerReceiver(receiver, intentFilter, flag)
  } else {
    registerReceiver(receiver, intentFilter)
  }
} catch (e: Exception) {
  Log.e("safeRegisterReceiver", "safeRegisterReceiver: ", e)
  // Null here cannot be told apart from a successful registration that returns no sticky intent.
  null
}

// Extension function for safe broadcast unregistration
fun Context.safeUnregisterReceiver(receiver: BroadcastReceiver) {
  try {
    // This throws if the receiver is not registered, for example on a second unregister; the catch
    // turns that into a log entry.
    unregisterReceiver(receiver)
  } catch (e: Exception) {
    Log.e("safeUnregisterReceiver", "safeUnregisterReceiver: ", e)
  }
}
