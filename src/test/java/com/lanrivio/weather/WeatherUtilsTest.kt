/*
 * Checks two things: that formatTemperature follows the repository's Celsius setting, and that
 * getWeatherDescription maps codes to strings shared within a group.
 */
package com.lanrivio.weather

import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeatherUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun temperaturesFollowTheChosenUnitAndCodesShareTheirGroupsText() {
        val repository = WeatherRepository.getWeatherRepository(context)
        // In Fahrenheit, 25 °C becomes 25 × 9 / 5 + 32 = 77.
        repository.setCelsius(false)
        assertEquals("77°", WeatherUtils.formatTemperature(context, 25f))
        repository.setCelsius(true)
        // 25.4 in Celsius is shown with no fraction, as 25.
        assertEquals("25°", WeatherUtils.formatTemperature(context, 25.4f))

        assertEquals(context.getString(R.string.rain), WeatherUtils.getWeatherDescription(context, 63))
        assertEquals(context.getString(R.string.rainShowers), WeatherUtils.getWeatherDescription(context, 81))
        assertEquals(context.getString(R.string.snowShowers), WeatherUtils.getWeatherDescription(context, 86))
        // Code 42 belongs to no group, so its text is empty.
        assertEquals("", WeatherUtils.getWeatherDescription(context, 42))
    }
}
