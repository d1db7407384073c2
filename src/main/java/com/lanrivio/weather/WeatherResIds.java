/*
 * Four fixed int constants; being abstract, the class itself cannot be instantiated.
 */
package com.lanrivio.weather;

public abstract class WeatherResIds {
    public static final int res04aa = 2131166378;
    public static final int res0519 = 2131166489;
    public static final int res04e0 = 2131166432;
    public static final int res04e1 = 2131166433;
}
