package com.lanrivio.weather.model;

/**
 * One day of the forecast; time is in seconds since the epoch.
 */
public class ItemDaily {
    private final Long time;
    private final Integer weatherCode;
    private final Float temperature2mMax;
    private final Float temperature2mMin;
    private final Float apparentTemperatureMax;
    private final Float apparentTemperatureMin;

    public ItemDaily(Long time, Integer weatherCode, Float temperature2mMax, Float temperature2mMin,
                     Float apparentTemperatureMax, Float apparentTemperatureMin) {
        this.time = time;
        this.weatherCode = weatherCode;
        this.temperature2mMax = temperature2mMax;
        this.temperature2mMin = temperature2mMin;
        this.apparentTemperatureMax = apparentTemperatureMax;
        this.apparentTemperatureMin = apparentTemperatureMin;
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
}
