/*
 * Holds one clock entry, which Gson maps to the JSON keys country, timezone and city.
 */
package com.pritebex.fastlauncher.feature.clock

import com.google.gson.annotations.SerializedName

data class ClockItem(
    @SerializedName("country") val countryName: String = "",
    @SerializedName("timezone") val timezoneId: String = "",
    @SerializedName("city") val cityName: String = "Now"
)
