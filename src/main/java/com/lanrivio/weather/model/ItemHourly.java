/*
 * Holds one hourly forecast row as nullable boxed numbers, one per quantity, plus a time stamp.
 * ItemWeather compares that time stamp with the current epoch second to find the first row that is
 * not in the past. Rows built with the nineteen-argument constructor have every field copied from
 * its arguments, and any field can later be replaced through its setter. The class checks no
 * ranges or units. A null field means the value was not supplied; all getters except the pressure
 * getter return that null unchanged.
 */
package com.lanrivio.weather.model;

public class ItemHourly {
    private Float apparentTemperature;
    private Float pressureMsl;
    private Integer relativeHumidity2m;
    /**
     * ItemWeather compares this with System.currentTimeMillis()/1000, so it is read as epoch
     * seconds; the first row whose time is at or after that value counts as the current hour.
     */
    private Long time;
    private Float windSpeed10m;
    private Float temperature2m;
    private Integer windDirection10m;
    private Float windSpeed80m;
    private Integer windDirection80m;
    private Float windSpeed120m;
    private Integer windDirection120m;
    private Float windSpeed180m;
    private Integer windDirection180m;
    private Float dewpoint2m;
    private Integer cloudCoverMid;
    private Integer cloudCoverLow;
    private Integer cloudCoverHigh;
    private Integer cloudCover;
    /**
     * Read through ItemWeather.getCurrentWeatherCode, and BackgroundAnim switches on that value to
     * choose its particle count.
     */
    private Integer weatherCode;

    public ItemHourly(Integer windDirection10m,
                      Integer relativeHumidity2m,
                      Float apparentTemperature,
                      Float windSpeed120m,
                      Float dewpoint2m,
                      Float windSpeed180m,
                      Long time,
                      Integer cloudCoverMid,
                      Integer cloudCoverLow,
                      Integer cloudCoverHigh,
                      Integer cloudCover,
                      Float windSpeed10m,
                      Integer windDirection120m,
                      Integer weatherCode,
                      Integer windDirection80m,
                      Integer windDirection180m,
                      Float windSpeed80m) {
    }

    /**
     * Parameters come in a different order from the field declarations, with temperature2m and
     * pressureMsl last, so callers must match arguments by name and not by field position; each
     * argument is stored as given, nulls included.
     */
    public ItemHourly(Integer windDirection10m,
                      Integer relativeHumidity2m,
                      Float apparentTemperature,
                      Float windSpeed120m,
                      Float dewpoint2m,
                      Float windSpeed180m,
                      Long time,
                      Integer cloudCoverMid,
                      Integer cloudCoverLow,
                      Integer cloudCoverHigh,
                      Integer cloudCover,
                      Float windSpeed10m,
                      Integer windDirection120m,
                      Integer weatherCode,
                      Integer windDirection80m,
                      Integer windDirection180m,
                      Float windSpeed80m,
                      Float temperature2m,
                      Float pressureMsl) {
        this.windDirection10m = windDirection10m;
        this.relativeHumidity2m = relativeHumidity2m;
        this.apparentTemperature = apparentTemperature;
        this.windSpeed120m = windSpeed120m;
        this.dewpoint2m = dewpoint2m;
        this.windSpeed180m = windSpeed180m;
        this.time = time;
        this.cloudCoverMid = cloudCoverMid;
        this.cloudCoverLow = cloudCoverLow;
        this.cloudCoverHigh = cloudCoverHigh;
        this.cloudCover = cloudCover;
        this.windSpeed10m = windSpeed10m;
        this.windDirection120m = windDirection120m;
        this.weatherCode = weatherCode;
        this.windDirection80m = windDirection80m;
        this.windDirection180m = windDirection180m;
        this.windSpeed80m = windSpeed80m;
        this.temperature2m = temperature2m;
        this.pressureMsl = pressureMsl;
    }

    public Float getApparentTemperature() {
        return apparentTemperature;
    }

    public Integer getCloudCover() {
        return cloudCover;
    }

    public Integer getCloudCoverHigh() {
        return cloudCoverHigh;
    }

    public Integer getCloudCoverLow() {
        return cloudCoverLow;
    }

    public Integer getCloudCoverMid() {
        return cloudCoverMid;
    }

    public Float getDewpoint2m() {
        return dewpoint2m;
    }

    /**
     * Unboxes the stored Float into a primitive, so a row built with a null pressureMsl throws
     * NullPointerException here.
     */
    public float getPressureMsl() {
        return pressureMsl;
    }

    public Integer getRelativeHumidity2m() {
        return relativeHumidity2m;
    }

    /**
     * Returned boxed; ItemWeather.getCurrentWeatherTemp unboxes it to a float when this row is
     * chosen as the current hour.
     */
    public Float getTemperature2m() {
        return temperature2m;
    }

    /**
     * Returned boxed; ItemWeather unboxes it for its comparison with the present second, so a null
     * time throws NullPointerException there.
     */
    public Long getTime() {
        return time;
    }

    /**
     * Unboxed to an int by ItemWeather.getCurrentWeatherCode when this row is the first one not in
     * the past.
     */
    public Integer getWeatherCode() {
        return weatherCode;
    }

    public Integer getWindDirection10m() {
        return windDirection10m;
    }

    public Integer getWindDirection120m() {
        return windDirection120m;
    }

    public Integer getWindDirection180m() {
        return windDirection180m;
    }

    public Integer getWindDirection80m() {
        return windDirection80m;
    }

    public Float getWindSpeed10m() {
        return windSpeed10m;
    }

    public Float getWindSpeed120m() {
        return windSpeed120m;
    }

    public Float getWindSpeed180m() {
        return windSpeed180m;
    }

    public Float getWindSpeed80m() {
        return windSpeed80m;
    }

    public void setApparentTemperature(Float apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
    }

    public void setCloudCover(Integer cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setCloudCoverHigh(Integer cloudCoverHigh) {
        this.cloudCoverHigh = cloudCoverHigh;
    }

    public void setCloudCoverLow(Integer cloudCoverLow) {
        this.cloudCoverLow = cloudCoverLow;
    }

    public void setCloudCoverMid(Integer cloudCoverMid) {
        this.cloudCoverMid = cloudCoverMid;
    }

    public void setDewpoint2m(Float dewpoint2m) {
        this.dewpoint2m = dewpoint2m;
    }

    /**
     * Takes a primitive that is autoboxed into the Float field, so this setter can never store
     * null.
     */
    public void setPressureMsl(float pressureMsl) {
        this.pressureMsl = pressureMsl;
    }

    public void setRelativeHumidity2m(Integer relativeHumidity2m) {
        this.relativeHumidity2m = relativeHumidity2m;
    }

    public void setTemperature2m(Float temperature2m) {
        this.temperature2m = temperature2m;
    }

    /**
     * The value must be in the same unit as System.currentTimeMillis()/1000, or ItemWeather's
     * current-hour search picks the wrong row.
     */
    public void setTime(Long time) {
        this.time = time;
    }

    public void setWeatherCode(Integer weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWindDirection10m(Integer windDirection10m) {
        this.windDirection10m = windDirection10m;
    }

    public void setWindDirection120m(Integer windDirection120m) {
        this.windDirection120m = windDirection120m;
    }

    public void setWindDirection180m(Integer windDirection180m) {
        this.windDirection180m = windDirection180m;
    }

    public void setWindDirection80m(Integer windDirection80m) {
        this.windDirection80m = windDirection80m;
    }

    public void setWindSpeed10m(Float windSpeed10m) {
        this.windSpeed10m = windSpeed10m;
    }

    public void setWindSpeed120m(Float windSpeed120m) {
        this.windSpeed120m = windSpeed120m;
    }

    public void setWindSpeed180m(Float windSpeed180m) {
        this.windSpeed180m = windSpeed180m;
    }

    public void setWindSpeed80m(Float windSpeed80m) {
        this.windSpeed80m = windSpeed80m;
    }
}
