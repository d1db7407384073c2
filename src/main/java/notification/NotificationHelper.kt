package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.messaging.RemoteMessage
import com.lanrivio.weather.WeatherRepository
import com.lanrivio.weather.WeatherUtils
import com.pritebex.fastlauncher.R.drawable as NotificationIcons
import java.util.concurrent.TimeUnit

/** Posts the notifications that the push messages ask for: a pushed message, or the weather forecast. */
object NotificationHelper {
    private const val CHANNEL_ID = "launcher_notification"

    /** Posts the cached forecast after delayMs; a newer request replaces a pending one. */
    @JvmStatic
    fun scheduleWeatherForecast(context: Context, delayMs: Long) {
        val request = OneTimeWorkRequestBuilder<ForecastWorker>().setInitialDelay(delayMs, TimeUnit.MILLISECONDS).build()
        WorkManager.getInstance(context).enqueueUniqueWork("weather_forecast", ExistingWorkPolicy.REPLACE, request)
    }

    @JvmStatic
    fun showNotification(context: Context, message: RemoteMessage) {
        val title = message.notification?.title ?: message.data["title"] ?: return
        post(context, message.messageId.hashCode(), title, message.notification?.body ?: message.data["body"])
    }

    private fun post(context: Context, id: Int, title: String, text: String?) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(NotificationIcons.smallIcon)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(open?.let { PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_IMMUTABLE) })
            .build()
        try {
            manager.notify(id, notification)
        } catch (e: SecurityException) {
        }
    }

    class ForecastWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            val repository = WeatherRepository.getWeatherRepository(applicationContext)
            val weather = repository.getCachedWeather() ?: return Result.success()
            val city = repository.getCachedCity()?.name.orEmpty()
            post(applicationContext, CHANNEL_ID.hashCode(), city, WeatherUtils.formatTemperature(applicationContext, weather.currentWeatherTemp))
            return Result.success()
        }
    }
}
