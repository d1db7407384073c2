/*
 * Gson-mapped weather condition with main text, description, icon and numeric id; the description
 * getter returns the text with its first character upper-cased.
 */
package com.lanrivio.weather.model;

import com.google.gson.annotations.SerializedName;

public class Weather {
    @SerializedName("main")
    private String main;
    @SerializedName("description")
    private String description;
    @SerializedName("icon")
    private String icon;
    @SerializedName("id")
    private int weatherId;

    /**
     * Null or empty input yields an empty string; otherwise only the first character changes, so
     * "light rain" becomes "Light rain".
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }

        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public String getDescription() {
        return capitalize(description);
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return weatherId;
    }

    public String getMain() {
        return main;
    }
}
