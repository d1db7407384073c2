/*
 * Keeps the weather forecast and the city it belongs to as JSON strings in the weather
 * preferences, next to the unit and reload-interval settings. loadWeather is the only writer of
 * those caches. It passes only when location permission is held, no load is running and the
 * interval has elapsed; then it gets coordinates from getLastLocation, names them through
 * reverseGeocode, fetches the forecast and saves all three values together. The loading flag and
 * the shared preference keys tie the checks in shouldReload and loadWeather together. Listeners
 * learn of new data or a unit change through the local WEATHER_UPDATE_ACTION broadcast.
 */
package com.lanrivio.weather

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.Geocoder
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanrivio.weather.model.ItemCity
import com.lanrivio.weather.model.ItemWeather
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Repository for weather data with singleton pattern.
 */
class WeatherRepository(private val appContext: Context) {
    companion object {
        @Volatile
        private var instance: WeatherRepository? = null

        /**
         * Synchronized creation means two threads calling at once still get one instance, and the
         * application context is stored so the singleton does not hold on to the caller's own
         * context.
         */
        @Synchronized
        fun getWeatherRepository(appContext: Context): WeatherRepository {
            return instance ?: run {
                instance = WeatherRepository(appContext.applicationContext)
                instance!!
            }
        }
    }

    /**
     * Built once per repository from the application context; every forecast request in
     * loadWeather goes through it.
     */
    private val weatherService: WeatherApi = WeatherApi.FACTORY.create(appContext)
    /**
     * Work in loadWeather starts on the main thread, and the steps that block switch to IO
     * themselves.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Set before a load is launched and cleared when its job completes, so shouldReload and
     * loadWeather never start a second load while one is running.
     */
    private var loading = false

    /**
     * Returns cached city from preferences.
     */
    fun getCachedCity(): ItemCity? {
        // An empty default means a missing key and a stored empty string both return null without
        // parsing.
        val text = WeatherUtils.getWeatherPrefs(appContext).getString("city_weather", "")
        if (text.isNullOrEmpty()) return null
        return Gson().fromJson(text, object : TypeToken<ItemCity?>() {}.type)
    }

    /**
     * Returns cached weather data from preferences.
     */
    fun getCachedWeather(): ItemWeather? {
        // The same empty-string rule as the city cache applies here.
        val text = WeatherUtils.getWeatherPrefs(appContext).getString("weather_data", "")
        if (text.isNullOrEmpty()) return null
        // Any parse failure is swallowed and returns null, so a corrupt cache reads the same as no
        // cache at all.
        try {
            return Gson().fromJson(text, object : TypeToken<ItemWeather?>() {}.type)
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * Checks if weather should be refreshed based on interval and location permission.
     */
    fun shouldReload(): Boolean {
        // With the default interval of 86400000 and a stored time of 0, the elapsed time is always
        // larger, so the result depends only on permission and the loading flag.
        return WeatherUtils.hasLocationPermission(appContext) &&
                !loading &&
                System.currentTimeMillis() - getLastLoadTime() > getReloadInterval()
    }

    /**
     * Returns timestamp of last weather load.
     */
    fun getLastLoadTime(): Long {
        // A default of 0 means that with no recorded load the interval check passes.
        return WeatherUtils.getWeatherPrefs(appContext).getLong("weather_last_load_time", 0L)
    }

    /**
     * Returns reload interval in milliseconds (one day by default).
     */
    fun getReloadInterval(): Long {
        // 86400000 ms is 24 hours.
        return WeatherUtils.getWeatherPrefs(appContext).getLong("weather_reload_interval", 86400000L)
    }

    /**
     * Sets reload interval and triggers weather reload.
     */
    fun setReloadInterval(value: Long) {
        WeatherUtils.getWeatherPrefs(appContext).edit()
            .putLong("weather_reload_interval", value)
            .apply()
        // loadWeather compares the elapsed time with the new value, so a shorter interval can
        // trigger a fetch at once; for example, a load 2 hours ago with a new 1-hour interval
        // reloads.
        loadWeather()
    }

    /**
     * Returns whether to show Celsius temperature.
     */
    fun isCelsius(): Boolean {
        // Celsius is shown unless the user turned it off.
        return WeatherUtils.getWeatherPrefs(appContext).getBoolean("show_c_temp", true)
    }

    /**
     * Sets temperature unit preference (Celsius/Fahrenheit).
     */
    fun setCelsius(value: Boolean) {
        WeatherUtils.getWeatherPrefs(appContext).edit()
            .putBoolean("show_c_temp", value)
            .apply()
        // Send broadcast so listeners update the displayed temperature
        LocalBroadcastManager.getInstance(appContext)
            .sendBroadcast(Intent("WEATHER_UPDATE_ACTION"))
    }

    /**
     * Reverse geocode coordinates to city name.
     */
    suspend fun reverseGeocode(lat: String, lng: String): String = withContext(Dispatchers.IO) {
        val geocoder = Geocoder(appContext, Locale.getDefault())
        // An IOException from the geocoder yields an empty name instead of failing the load.
        return@withContext try {
            val geocodeResult = geocoder.getFromLocation(lat.toDouble(), lng.toDouble(), 1)
            if (geocodeResult.isNullOrEmpty()) {
                ""
            } else {
                val address = geocodeResult[0]
                // Prefers the sub-admin area, then the admin area, then an empty string; for
                // example, no sub-admin area and an admin area present returns the admin area.
                val subAdminArea = address.subAdminArea
                if (subAdminArea.isNullOrEmpty()) {
                    address.adminArea ?: ""
                } else {
                    subAdminArea
                }
            }
        } catch (e: IOException) {
            ""
        }
    }

    /**
     * Get last known location coordinates, or request the current location if none is known.
     */
    suspend fun getLastLocation(): Array<String> = withContext(Dispatchers.IO) {
        // Check if permission to access location is granted
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
        ) {
            // An empty array is the signal for no permission; loadWeather checks for it with
            // isEmpty.
            return@withContext emptyArray<String>()
        }

        // Check if location services have location
        val location = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .getLastKnownLocation(LocationManager.FUSED_PROVIDER)
        } else {
            (appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .getLastKnownLocation(LocationManager.GPS_PROVIDER)
        }

        // On Android S and above the fused provider is read, and on older versions the GPS
        // provider.
        if (location != null) {
            return@withContext arrayOf(
                location.latitude.toString(),
                location.longitude.toString()
            )
        } else {
            // query location
            return@withContext suspendCoroutine<Array<String>> { continuation ->
                LocationServices.getFusedLocationProviderClient(appContext).getCurrentLocation(
                    Priority.PRIORITY_LOW_POWER,
                    object : CancellationToken() {
                        // The token ignores the listener and never reports cancellation, so the
                        // request runs until it succeeds or fails.
                        override fun onCanceledRequested(onTokenCanceledListener: OnTokenCanceledListener): CancellationToken {
                            return this
                        }

                        override fun isCancellationRequested(): Boolean {
                            return false
                        }
                    } as CancellationToken)
                    .addOnSuccessListener(
                        SuccessCallbackAdapter { result ->
                            val currentLocation = result as Location?
                            if (currentLocation == null || currentLocation.latitude == 0.0 || currentLocation.longitude == 0.0) {
                                // A null fix or a zero latitude or longitude counts as no
                                // location; for example, latitude 0.0 gives an empty array.
                                continuation.resume(emptyArray())
                            } else {
                                continuation.resume(arrayOf(currentLocation.latitude.toString(), currentLocation.longitude.toString()))
                            }
                        })
                    .addOnFailureListener {
                        Log.e("WeatherRepository", "loadLocation: ", it)
                        // Resuming on failure keeps the suspended caller from waiting forever.
                        continuation.resume(emptyArray())
                    }
            }
        }
    }

    /**
     * Load weather data.
     * Fetches location, city, and weather forecast, then broadcasts update.
     */
    fun loadWeather() {
        Log.d("WeatherRepository", "loadWeather: ${getLastLoadTime()} ${getReloadInterval()}")

        // Without permission the flag is never set, so a later call can still start a load.
        if (!WeatherUtils.hasLocationPermission(appContext)) return

        if (loading) return

        // Set loading state
        loading = true

        // invokeOnCompletion clears loading on every path: an early return, a thrown exception and
        // success all end the job.
        scope.launch {
            // The elapsed-time check runs again inside the job, so a caller that skipped
            // shouldReload still fetches only when the interval has passed.
            val needsReload = withContext(Dispatchers.IO) {
                return@withContext System.currentTimeMillis() - getLastLoadTime() > getReloadInterval()
            }

            if (!needsReload) return@launch

            try {
                val location = getLastLocation()
                Log.d("WeatherRepository", "loadWeather: location $location")

                // Empty means no permission or no usable fix; nothing is saved and the last load
                // time stays the same.
                if (location.isEmpty()) {
                    return@launch
                }

                // The name may be empty when geocoding finds nothing, and the country is always
                // empty.
                val city = ItemCity(
                    name = reverseGeocode(location[0], location[1]),
                    country = "",
                    latitude = location[0],
                    longitude = location[1]
                )

                val weatherData = weatherService.getForecast(location[0], location[1])

                // commit writes before the broadcast below, so receivers calling getCachedWeather
                // read the new data.
                withContext(Dispatchers.IO) {
                    WeatherUtils.getWeatherPrefs(appContext).edit()
                        .putString("weather_data", Gson().toJson(weatherData))
                        .putString("city_weather", Gson().toJson(city))
                        .putLong("weather_last_load_time", System.currentTimeMillis())
                        .commit() // Use commit() for synchronous save
                }

                // The same action setCelsius sends, so one receiver handles both a data change and
                // a unit change.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("WEATHER_UPDATE_ACTION"))
            } catch (e: Exception) {
                // Failures are only logged; the last load time is not updated, so the next call
                // tries again.
                Log.e("WeatherRepository", "loadWeather: ", e)
            }
        }.invokeOnCompletion {
            this.loading = false
        }
    }
}
