/*
 * Fills the weather screen from the repository's cache: the city, the current temperature, the
 * description and one text row per forecast day, then passes the forecast to the animated
 * background. showWeather runs once in onCreate and again on each local WEATHER_UPDATE_ACTION
 * broadcast, which the receiver registered in onCreate turns into a redraw. onDestroy unregisters
 * the receiver and releases the background.
 */
package com.lanrivio.weather

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanrivio.weather.view.BackgroundAnim
import com.pritebex.fastlauncher.R
import java.util.Calendar

/**
 * The weather screen that the weather widgets open (through SplashWeatherDetailActivity): the
 * cached place and forecast over the animated background, shown again on each forecast update.
 */
class WeatherInfoActivity : AppCompatActivity() {
    private lateinit var background: BackgroundAnim
    private val repository by lazy { WeatherRepository.getWeatherRepository(applicationContext) }
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = showWeather()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_info)
        background = findViewById<BackgroundAnim>(R.id.weatherInfoBackground)!!
        // The receiver is registered before loadWeather starts, so a broadcast sent after that
        // fetch finishes is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, IntentFilter("WEATHER_UPDATE_ACTION"))
        showWeather()
        // Fetches only when the cache is older than the reload interval.
        repository.loadWeather()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        background.release()
        super.onDestroy()
    }

    /**
     * With an empty cache each text is empty, no day rows are added and the background gets null.
     */
    private fun showWeather() {
        val weather = repository.getCachedWeather()
        findViewById<TextView>(R.id.weatherInfoCity)!!.text = repository.getCachedCity()?.name.orEmpty()
        findViewById<TextView>(R.id.weatherInfoTemp)!!.text = weather?.let { WeatherUtils.formatTemperature(this, it.currentWeatherTemp) }.orEmpty()
        findViewById<TextView>(R.id.weatherInfoDescription)!!.text = weather?.let { WeatherUtils.getWeatherDescription(this, it.currentWeatherCode) }.orEmpty()
        val days = findViewById<LinearLayout>(R.id.weatherInfoDays)!!
        // Rows are cleared first so that each update replaces the list instead of appending to it.
        days.removeAllViews()
        weather?.itemDailies()?.forEach { day ->
            val calendar = Calendar.getInstance().apply { timeInMillis = day.time * 1000 }
            days.addView(TextView(this).apply {
                setTextColor(0xFFFFFFFF.toInt())
                // Each row is the weekday name followed by the day's maximum and minimum
                // temperatures.
                text = "${WeatherUtils.getWeekdayName(this@WeatherInfoActivity, calendar.get(Calendar.DAY_OF_WEEK))}   " +
                    "${WeatherUtils.formatTemperature(this@WeatherInfoActivity, day.temperature2mMax)} / ${WeatherUtils.formatTemperature(this@WeatherInfoActivity, day.temperature2mMin)}"
            })
        }
        background.setDataWeather(weather)
    }
}
