/*
 * Tests WeatherRepository. The first test starts a local ForecastServer serving a stored forecast
 * and points weather_api_url at it. It grants both location permissions and gives the fused
 * provider a last-known location, then calls loadWeather and polls until weather and city are
 * cached. The second test leaves permissions ungranted and stores unreadable JSON in the prefs.
 */
package com.lanrivio.weather

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.clock.util.FreshProcess
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.weather.ForecastServer
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class WeatherRepositoryTest {
    @get:Rule val fresh = FreshProcess()
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun loadWeatherFetchesTheForecastForTheLastKnownLocationAndCachesIt() {
        val server = ForecastServer.start(Path.of("stubs/data/weather/forecast.json"))
        try {
            // commit writes synchronously, so the URL is stored before the repository reads it.
            WeatherUtils.getWeatherPrefs(context).edit().putString("weather_api_url", server.baseUrl()).commit()
            shadowOf(context as android.app.Application).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val location = Location(LocationManager.FUSED_PROVIDER).apply { latitude = 48.85; longitude = 2.35 }
            shadowOf(context.getSystemService(LocationManager::class.java))
                .setLastKnownLocation(LocationManager.FUSED_PROVIDER, location)

            val repository = WeatherRepository(context)
            // With permission granted and nothing cached, a reload is due.
            assertTrue(repository.shouldReload())
            repository.loadWeather()
            // loadWeather returns before the fetch ends, so the loop runs main-looper tasks and
            // sleeps for up to 20 s until the cache fills.
            val deadline = System.currentTimeMillis() + 20_000
            while (repository.getCachedWeather() == null && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
            assertNotNull(repository.getCachedWeather())
            assertNotNull(repository.getCachedCity())
            // Once the forecast is cached, no further reload is due.
            assertFalse(repository.shouldReload())
        } finally {
            server.stop()
        }
    }

    @Test
    fun withoutLocationPermissionNothingReloadsAndUnreadableCacheIsEmpty() {
        val repository = WeatherRepository(context)
        // No location permission is granted in this test, so no reload is due even with an empty
        // cache.
        assertFalse(repository.shouldReload())
        // Unparseable JSON under weather_data must read back as no cache rather than as an error.
        WeatherUtils.getWeatherPrefs(context).edit().putString("weather_data", "{not json").commit()
        assertNull(repository.getCachedWeather())
    }
}
