/*
 * Declares the one forecast request and builds its Retrofit client. getForecast sends latitude and
 * longitude as query strings beside fixed fields for current, hourly and daily data in Unix time,
 * and Gson turns the reply into ItemWeather.
 */
package com.lanrivio.weather

import android.content.Context
import com.lanrivio.weather.model.ItemWeather
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The forecast service (Open-Meteo's API). Its address is the "weather_api_url" setting of the weather
 * preferences, else the public service.
 */
interface WeatherApi {
    @GET("v1/forecast?current_weather=true&timeformat=unixtime&timezone=auto" +
            "&hourly=temperature_2m,apparent_temperature,relativehumidity_2m,pressure_msl,weathercode" +
            "&daily=weathercode,temperature_2m_max,temperature_2m_min,apparent_temperature_max,apparent_temperature_min,sunrise,sunset")
    suspend fun getForecast(@Query("latitude") latitude: String, @Query("longitude") longitude: String): ItemWeather

    object FACTORY {
        /**
         * The base address is read at each create call; a stored address must end in a slash,
         * which Retrofit requires, and v1/forecast is resolved against it.
         */
        fun create(context: Context): WeatherApi = Retrofit.Builder()
            .baseUrl(WeatherUtils.getWeatherPrefs(context).getString("weather_api_url", null) ?: "https://api.open-meteo.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WeatherApi::class.java)
    }
}
