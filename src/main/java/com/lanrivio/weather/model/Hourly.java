package com.lanrivio.weather.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "hourly" block of the forecast: one array per field, one entry per hour.
 */
public class Hourly {
    @SerializedName("time")
    private List<Long> time = new ArrayList<>();
    @SerializedName("temperature_2m")
    private List<Float> temperature2m = new ArrayList<>();
    @SerializedName("apparent_temperature")
    private List<Float> apparentTemperature = new ArrayList<>();
    @SerializedName("relativehumidity_2m")
    private List<Integer> relativeHumidity2m = new ArrayList<>();
    @SerializedName("pressure_msl")
    private List<Float> pressureMsl = new ArrayList<>();
    @SerializedName("weathercode")
    private List<Integer> weatherCode = new ArrayList<>();

    public List<Long> getTime() {
        return time;
    }

    /**
     * The hour at index i, or null when it has no time or weather code.
     */
    public ItemHourly getItemHourly(int i) {
        if (time.get(i) == null || i >= weatherCode.size() || weatherCode.get(i) == null) {
            return null;
        }
        return new ItemHourly(null, get(relativeHumidity2m, i), get(apparentTemperature, i), null, null, null,
                time.get(i), null, null, null, null, null, null, weatherCode.get(i), null, null, null,
                get(temperature2m, i), get(pressureMsl, i));
    }

    private static <T> T get(List<T> list, int i) {
        return i < list.size() ? list.get(i) : null;
    }
}
