package com.lanrivio.weather.model

/**
 * The place the cached forecast is for; coordinates are kept as the strings the location gave.
 */
data class ItemCity(
    val name: String = "",
    val country: String = "",
    val latitude: String = "",
    val longitude: String = ""
)
