package app.timer.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lanrivio.clockios.lib.timer.TimerService
import com.lanrivio.clockios.lib.timer.models.Timer

fun Context.deleteTimer(id: Int) {
    val intent = Intent("action_delete_timer").setClass(this, TimerService::class.java)
    intent.putExtra("extra_timer_id", id)
    // On Android 8+, startService throws IllegalStateException while the app is in the background.
    startService(intent)
}

fun Context.buildDeletePendingIntent(timer: Timer): PendingIntent {
    val intent = Intent(this, TimerService::class.java).setAction("action_delete_timer")
    intent.putExtra("extra_timer_id", timer.id)
    // Request code timer.id keeps timers apart; one timer's delete and repeat intents differ only
    // by action. Android 12+ demands a mutability flag.
    return PendingIntent.getService(
        this,
        timer.id,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}

fun Context.buildRepeatPendingIntent(timer: Timer, channelId: String): PendingIntent {
    val intent = Intent(this, TimerService::class.java)
    intent.setAction("action_repeat_timer")
    intent.putExtra("extra_timer_id", timer.id)
    intent.putExtra("timer_notification_channel", channelId)
    // FLAG_UPDATE_CURRENT overwrites the extras, such as channelId, of an existing PendingIntent
    // for this timer and action.
    return PendingIntent.getService(
        this,
        timer.id,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}

fun Context.repeatTimer(id: Int) {
    val intent = Intent("action_repeat_timer").setClass(this, TimerService::class.java)
    intent.putExtra("extra_timer_id", id)
    startService(intent)
}

fun Context.startRecentTimer(id: Int) {
    val intent =
        Intent("action_start_recent_timer").setClass(this, TimerService::class.java)
    intent.putExtra("extra_timer_id", id)
    startService(intent)
}

fun Context.startTimer(id: Int) {
    val intent = Intent("action_start_timer").setClass(this, TimerService::class.java)
    intent.putExtra("extra_timer_id", id)
    startService(intent)
}

fun Context.stopTimer(id: Int) {
    val intent = Intent("action_stop_timer").setClass(this, TimerService::class.java)
    intent.putExtra("extra_timer_id", id)
    startService(intent)
}
