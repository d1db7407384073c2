package com.lanrivio.weather.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "daily" block of the forecast: one array per field, one entry per day.
 */
public class Daily {
    @SerializedName("time")
    private List<Long> time = new ArrayList<>();
    @SerializedName("weathercode")
    private List<Integer> weatherCode = new ArrayList<>();
    @SerializedName("temperature_2m_max")
    private List<Float> temperature2mMax = new ArrayList<>();
    @SerializedName("temperature_2m_min")
    private List<Float> temperature2mMin = new ArrayList<>();
    @SerializedName("apparent_temperature_max")
    private List<Float> apparentTemperatureMax = new ArrayList<>();
    @SerializedName("apparent_temperature_min")
    private List<Float> apparentTemperatureMin = new ArrayList<>();
    @SerializedName("sunrise")
    private List<Long> sunrise = new ArrayList<>();
    @SerializedName("sunset")
    private List<Long> sunset = new ArrayList<>();

    public List<Long> getTime() {
        return time;
    }

    /**
     * The day at index i, or null when a field has no entry for it.
     */
    public ItemDaily getItemDaily(int i) {
        if (time.get(i) == null || i >= weatherCode.size() || i >= temperature2mMax.size()
                || i >= temperature2mMin.size() || i >= apparentTemperatureMax.size()
                || i >= apparentTemperatureMin.size()) {
            return null;
        }
        // Sunrise and sunset are null for a day the service gave none.
        return new ItemDaily(time.get(i), weatherCode.get(i), temperature2mMax.get(i), temperature2mMin.get(i),
                apparentTemperatureMax.get(i), apparentTemperatureMin.get(i),
                i < sunrise.size() ? sunrise.get(i) : null, i < sunset.size() ? sunset.get(i) : null);
    }
}
