package com.pritebex.fastlauncher.widget.weather

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.FrameLayout
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.widget4.AppWidgetCache
import com.android.launcher3.Launcher
import com.lanrivio.weather.WeatherRepository
import com.lanrivio.weather.WeatherUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubs.weather.ForecastServer
import java.nio.file.Path
import java.time.Duration
import java.util.Locale

/**
 * The small weather widget on the launcher, its forecast from the forecast stand-in: drawn into its bitmap (the city's
 * line and the big temperature), fetched at once when its tap's location request is granted, and by its hourly loop when
 * location comes later some other way.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [WeatherWidgetForecastTest.PlaceNames::class])
class WeatherWidgetForecastTest {
    @get:Rule val storage = testsupport.DeviceStorage()
    @get:Rule val fresh = FreshProcess()
    private lateinit var server: ForecastServer
    private val controller = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN))
    private lateinit var launcher: Launcher

    @Before
    fun openLauncher() {
        server = ForecastServer.start(Path.of("stubs/data/weather/forecast.json"))
        WeatherUtils.getWeatherPrefs(RuntimeEnvironment.getApplication()).edit().putString("weather_api_url", server.baseUrl()).commit()
        launcher = fresh.open(controller)
        shadowOf(launcher.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.FUSED_PROVIDER,
            Location(LocationManager.FUSED_PROVIDER).apply { latitude = 48.85; longitude = 2.35 })
        testsupport.addSystemWidgetProvider(launcher)
    }

    @After
    fun stop() {
        server.stop()
        AppWidgetCache.clearCache()
    }

    /** The in-app kind 7 (small weather) as the launcher inflates it from its provider, 512 px square like its bitmap. */
    private fun placeWidget(): SmallWeatherWidget {
        val provider = AppWidgetCache.findProvider(launcher, AppWidgetCache.getIdForWidgetId(launcher, 7))
        val widget = launcher.layoutInflater.inflate(provider.initialLayout, launcher.dragLayer, false) as SmallWeatherWidget
        launcher.dragLayer.addView(widget, FrameLayout.LayoutParams(512, 512))
        shadowOf(Looper.getMainLooper()).idle()
        return widget
    }

    private fun grantLocation() = shadowOf(launcher.application)
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * The widget's upper half (city line, temperature) is inked exactly where the renderer draws the cached forecast
     * and city (on the background colour at 256,20), and that is more than a few pixels.
     */
    private fun showsTheCachedForecast(widget: SmallWeatherWidget): Boolean {
        val repository = WeatherRepository.getWeatherRepository(launcher)
        val weather = repository.getCachedWeather() ?: return false
        val expected = WeatherPreviewRenderer.getSmall(launcher, weather, repository.getCachedCity(), null)
        val drawn = widget.getBitmap()
        val area = (40 until 480).flatMap { x -> (40 until 256).map { y -> x to y } }
        return area.count { (x, y) -> Color.alpha(expected.getPixel(x, y)) > 0 } > 1000 &&
            area.all { (x, y) -> (Color.alpha(expected.getPixel(x, y)) > 0) == (drawn.getPixel(x, y) != drawn.getPixel(256, 20)) }
    }

    /** The host's geocoder: every place is in Paris. */
    @Implements(Geocoder::class)
    class PlaceNames {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) = listOf(Address(Locale.FRANCE).apply { subAdminArea = "Paris" })
    }

    @Test
    fun withLocationTheWidgetFetchesTheForecastAndDrawsTheCityAndTheTemperatureInTheChosenUnit() {
        grantLocation()
        val widget = placeWidget()
        idleUntil { showsTheCachedForecast(widget) }

        assertEquals("Paris", WeatherRepository.getWeatherRepository(launcher).getCachedCity()?.name)
        assertTrue(showsTheCachedForecast(widget))

        // The weather settings' unit switch: the widget is drawn again, in Fahrenheit.
        WeatherRepository.getWeatherRepository(launcher).setCelsius(false)
        assertFalse(showsTheCachedForecast(widget))
        idleUntil { showsTheCachedForecast(widget) }
        assertTrue(showsTheCachedForecast(widget))
    }

    @Test
    fun placedBeforeLocationItsTapAsksForItAndTheGrantFetchesTheForecastAtOnce() {
        val widget = placeWidget()
        widget.performClick()
        val request = shadowOf(launcher).lastRequestedPermission
        assertEquals(Launcher.REQUEST_LOCATION_PERMISSION, request.requestCode)

        // The permission dialog pauses the launcher; the result comes before it resumes.
        controller.pause()
        grantLocation()
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        controller.resume()
        idleUntil { showsTheCachedForecast(widget) }
        assertTrue(showsTheCachedForecast(widget))
    }

    @Test
    fun placedBeforeLocationItsHourlyLoopFetchesOnceLocationIsGrantedButNotWhileTheLauncherIsPaused() {
        val widget = placeWidget()
        val repository = WeatherRepository.getWeatherRepository(launcher)
        grantLocation()

        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        idleUntil { repository.getCachedWeather() != null }
        assertNull(repository.getCachedWeather())

        controller.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        idleUntil { showsTheCachedForecast(widget) }
        assertTrue(showsTheCachedForecast(widget))
    }
}
