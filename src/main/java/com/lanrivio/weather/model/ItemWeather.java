/*
 * Maps a JSON weather response onto current, daily and hourly sections plus location and timezone,
 * using Gson field names. itemDailies and itemHourlies build one row object for each position in a
 * section's time list and skip positions that return null. The current-code and
 * current-temperature accessors take the first hourly row at or after the present epoch second.
 * When no row qualifies, they fall back to the current section, or to zero.
 */
package com.lanrivio.weather.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ItemWeather {
    @SerializedName("current_weather")
    private Current current;
    @SerializedName("daily")
    private Daily daily;
    @SerializedName("hourly")
    private Hourly hourly;
    @SerializedName("elevation")
    private int elevation;
    @SerializedName("latitude")
    private double lat;
    @SerializedName("longitude")
    private double lon;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("utc_offset_seconds")
    private int timezoneOffset;

    public Current getCurrent() {
        return current;
    }

    /**
     * Rows are scanned in list order, so the result comes from the first row that is not before
     * now. Example: rows at now-600 and now+3000 yield the second row's code. With no such row,
     * the current section's code is used, or 0 if that section is missing.
     */
    public int getCurrentWeatherCode() {
        ArrayList<ItemHourly> list = itemHourlies();
        long now = System.currentTimeMillis()/1000;
        for(ItemHourly i: list){
            if(i != null){
                if(i.getTime()>= now){
                    return i.getWeatherCode();
                }
            }
        }
        return current == null ? 0 : current.getWeatherCode();
    }

    /**
     * Uses the same search as the code accessor and unboxes the chosen row's temperature2m; the
     * fallback is current.getTemp(), or 0.
     */
    public float getCurrentWeatherTemp() {
        ArrayList<ItemHourly> list = itemHourlies();
        long now = System.currentTimeMillis()/1000;
        for(ItemHourly i: list){
            if(i != null){
                if(i.getTime()>= now){
                    return i.getTemperature2m();
                }
            }
        }
        return current == null ? 0 : current.getTemp();
    }

    public Daily getDaily() {
        return daily;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getTimezone() {
        return timezone;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public ArrayList<ItemDaily> itemDailies(){
        ArrayList<ItemDaily> dailies = new ArrayList<>();
        if(daily == null) return dailies;
        for(int i = 0; i< daily.getTime().size(); i++){
            ItemDaily itemDaily = daily.getItemDaily(i);
            if(itemDaily != null) dailies.add(itemDaily);
        }

        return dailies;
    }

    /**
     * Builds a new list on every call, so each current-value accessor expands the hourly data
     * again.
     */
    public ArrayList<ItemHourly> itemHourlies(){
        ArrayList<ItemHourly> list = new ArrayList<>();

        if(hourly ==null) return list;

        for(int i=0; i < hourly.getTime().size(); i++){
            ItemHourly itemHourly = hourly.getItemHourly(i);
            if(itemHourly != null) list.add(itemHourly);
        }
        return list;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
