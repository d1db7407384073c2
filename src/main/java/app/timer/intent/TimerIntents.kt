/*
 * Builds Intents aimed at TimerService, plus one aimed at StrongAlertActivity. Each carries the
 * timer id under "extra_timer_id" and an action string naming the operation. The plain functions
 * send their intent at once through startService. The build functions wrap theirs in an immutable
 * PendingIntent for later delivery, and no state is kept between calls.
 */
package app.timer.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lanrivio.clockios.lib.strong_alert.StrongAlertActivity
import com.lanrivio.clockios.lib.timer.TimerService
import com.lanrivio.clockios.lib.timer.models.Timer

/**
 * The intents that drive TimerService, for the timer screens and notifications.
 */
object TimerIntents {
    /**
     * Sends the delete action straight away, unlike buildDeletePendingIntent, which defers the
     * same action until the PendingIntent is fired.
     */
    fun deleteTimer(context: Context, id: Int) {
        val intent = Intent("action_delete_timer").setClass(context, TimerService::class.java)
        intent.putExtra("extra_timer_id", id)
        context.startService(intent)
    }

    /**
     * Uses the timer id as the request code, so each timer gets its own PendingIntent. A later
     * call for the same id and action matches the existing one, and FLAG_UPDATE_CURRENT replaces
     * its extras instead of keeping the old ones.
     */
    fun buildDeletePendingIntent(context: Context, timer: Timer): PendingIntent {
        val intent = Intent(context, TimerService::class.java).setAction("action_delete_timer")
        intent.putExtra("extra_timer_id", timer.id)
        return PendingIntent.getService(
            context,
            timer.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Opens the full-screen alert for a timer that has finished.
     */
    fun buildAlertPendingIntent(context: Context, timer: Timer): PendingIntent {
        val intent = Intent(context, StrongAlertActivity::class.java).setAction("action_fire_timer")
        intent.putExtra("extra_timer_id", timer.id)
        // Needed because a PendingIntent from getActivity is launched outside any existing
        // activity task, for example from a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(
            context,
            timer.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Besides the id, passes channelId under "timer_notification_channel". It shares timer.id as
     * its request code with the delete intent, yet it stays a separate PendingIntent because its
     * action differs.
     */
    fun buildRepeatPendingIntent(context: Context, timer: Timer, channelId: String): PendingIntent {
        val intent = Intent(context, TimerService::class.java)
        intent.setAction("action_repeat_timer")
        intent.putExtra("extra_timer_id", timer.id)
        intent.putExtra("timer_notification_channel", channelId)
        return PendingIntent.getService(
            context,
            timer.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun repeatTimer(context: Context, id: Int) {
        val intent = Intent("action_repeat_timer").setClass(context, TimerService::class.java)
        intent.putExtra("extra_timer_id", id)
        context.startService(intent)
    }

    /**
     * Differs from startTimer only in its action string, so how a recent timer is handled is left
     * to TimerService.
     */
    fun startRecentTimer(context: Context, id: Int) {
        val intent =
            Intent("action_start_recent_timer").setClass(context, TimerService::class.java)
        intent.putExtra("extra_timer_id", id)
        context.startService(intent)
    }

    fun startTimer(context: Context, id: Int) {
        val intent = Intent("action_start_timer").setClass(context, TimerService::class.java)
        intent.putExtra("extra_timer_id", id)
        context.startService(intent)
    }

    fun stopTimer(context: Context, id: Int) {
        val intent = Intent("action_stop_timer").setClass(context, TimerService::class.java)
        intent.putExtra("extra_timer_id", id)
        context.startService(intent)
    }
}
