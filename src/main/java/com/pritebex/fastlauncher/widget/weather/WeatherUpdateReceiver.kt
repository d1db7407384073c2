/*
 * Sends local broadcasts on to one BaseWeatherWidget: a weather update re-reads the cache, app
 * resume checks staleness and restarts the hourly loop, and app pause cancels the loop. Any other
 * action is ignored.
 */
package com.pritebex.fastlauncher.widget.weather

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class WeatherUpdateReceiver(
    private val widget: BaseWeatherWidget,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val intentAction = intent.action

        when (intentAction) {
            "WEATHER_UPDATE_ACTION" -> {
                widget.loadWeatherData()
            }

            "ACTION_APP_RESUMED" -> {
                widget.refreshIfStale()
                // The old loop is cancelled first so that resuming never leaves two loops running.
                widget.refreshJob?.cancel()
                widget.refreshJob = widget.startRefreshLoop()
            }

            "ACTION_APP_PAUSED" -> {
                widget.refreshJob?.cancel()
            }
        }
    }
}
