/*
 * Gson fills these fields from the current_weather block by the serialized names temperature,
 * weathercode and time; a key missing from the reply leaves its field at zero.
 */
package com.lanrivio.weather.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "current_weather" block of the forecast.
 */
public class Current {
    @SerializedName("temperature")
    private float temp;
    @SerializedName("weathercode")
    private int weatherCode;
    @SerializedName("time")
    private long time;

    public float getTemp() {
        return temp;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public long getTime() {
        return time;
    }
}
