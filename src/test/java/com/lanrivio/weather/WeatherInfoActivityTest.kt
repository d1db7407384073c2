package com.lanrivio.weather

import android.Manifest
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.clock.util.FreshProcess
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.weather.ForecastServer
import java.nio.file.Path
import java.time.Duration

/** The weather screen fetches the forecast for the device's place and shows its temperature, sky and seven days over the weather's background; each day has its sunrise and sunset. */
@RunWith(RobolectricTestRunner::class)
class WeatherInfoActivityTest {
    @get:Rule val fresh = FreshProcess()
    @Test
    fun theFetchedForecastIsShown() {
        val context: Context = RuntimeEnvironment.getApplication()
        val server = ForecastServer.start(Path.of("stubs/data/weather/forecast.json"))
        try {
            WeatherUtils.getWeatherPrefs(context).edit().putString("weather_api_url", server.baseUrl()).commit()
            shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.FUSED_PROVIDER,
                Location(LocationManager.FUSED_PROVIDER).apply { latitude = 48.85; longitude = 2.35 })

            val screen = fresh.open(Robolectric.buildActivity(WeatherInfoActivity::class.java))
            val temperature = screen.findViewById<TextView>(R.id.weatherInfoTemp)!!
            val background = screen.findViewById<View>(R.id.weatherInfoBackground)!!
            // The day background, with no weather yet (read from the resource: the fetch from the local server can end while the screen opens).
            val placeholder = (ContextCompat.getDrawable(context, R.drawable.bgDay) as ColorDrawable).color
            val deadline = System.currentTimeMillis() + 20_000
            while ((temperature.text.isEmpty() || WeatherRepository.getWeatherRepository(context).getCachedWeather() == null) && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
            val weather = WeatherRepository.getWeatherRepository(context).getCachedWeather()!!
            assertEquals(WeatherUtils.formatTemperature(context, weather.currentWeatherTemp), temperature.text.toString())
            assertEquals(WeatherUtils.getWeatherDescription(context, weather.currentWeatherCode), screen.findViewById<TextView>(R.id.weatherInfoDescription)!!.text.toString())
            assertEquals(7, screen.findViewById<LinearLayout>(R.id.weatherInfoDays)!!.childCount)
            // The animated background takes the sky of the fetched weather.
            assertTrue(background.background != null && (background.background as? ColorDrawable)?.color != placeholder)
            // The day's sunrise as the service gives it: seconds since the epoch, 06:30 into the first day.
            val first = weather.itemDailies().first()
            assertEquals(first.time + 6 * 3600 + 1800, first.sunrise)
            assertTrue(first.sunset > first.sunrise)
        } finally {
            server.stop()
        }
    }
}
