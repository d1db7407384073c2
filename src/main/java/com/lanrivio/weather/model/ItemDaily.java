/*
 * Holds one forecast day as read-only boxed values, which Daily.getItemDaily builds from the same
 * index of each daily array. Fields may be null: the boxed types carry missing values, and sunrise
 * and sunset are null whenever their arrays are shorter than the day list, so callers check before
 * unboxing.
 */
package com.lanrivio.weather.model;

/**
 * One day of the forecast; time, sunrise and sunset are in seconds since the epoch.
 */
public class ItemDaily {
    private final Long time;
    private final Integer weatherCode;
    private final Float temperature2mMax;
    private final Float temperature2mMin;
    private final Float apparentTemperatureMax;
    private final Float apparentTemperatureMin;
    /**
     * Unboxing sunrise or sunset into a long throws when the value is null.
     */
    private final Long sunrise;
    private final Long sunset;

    public ItemDaily(Long time, Integer weatherCode, Float temperature2mMax, Float temperature2mMin,
                     Float apparentTemperatureMax, Float apparentTemperatureMin, Long sunrise, Long sunset) {
        this.time = time;
        this.weatherCode = weatherCode;
        this.temperature2mMax = temperature2mMax;
        this.temperature2mMin = temperature2mMin;
        this.apparentTemperatureMax = apparentTemperatureMax;
        this.apparentTemperatureMin = apparentTemperatureMin;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    public Long getTime() {
        return time;
    }

    public Integer getWeatherCode() {
        return weatherCode;
    }

    public Float getTemperature2mMax() {
        return temperature2mMax;
    }

    public Float getTemperature2mMin() {
        return temperature2mMin;
    }

    public Float getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }

    public Float getApparentTemperatureMin() {
        return apparentTemperatureMin;
    }

    /** Seconds since the epoch, like time. */
    public Long getSunrise() {
        return sunrise;
    }

    public Long getSunset() {
        return sunset;
    }
}
