/*
 * Gson-parsed world clock entry; the JSON keys country, timezone and city map onto fields that
 * default to empty strings.
 */
package com.lanrivio.clockios.lib.world_clock.model

import com.google.gson.annotations.SerializedName

data class WorldClockData(
    @field:SerializedName("country")
    val country: String = "",
    @field:SerializedName("timezone")
    val timezoneId: String = "",
    @field:SerializedName("city")
    val cityName: String = ""
)
