/*
 * Two public mutable strings, key and mai, with no behavior.
 */
package com.lanrivio.weather.model;

public class ItemKey {
    public String key, mai;
}
