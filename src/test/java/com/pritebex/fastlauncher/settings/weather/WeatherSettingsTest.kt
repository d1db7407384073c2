/*
 * Clicks the Fahrenheit and six-hour options on the weather settings screen and reads them back
 * from the weather repository. This shows the screen writes to the same store the repository
 * reads.
 */
package com.pritebex.fastlauncher.settings.weather

import android.view.View
import com.lanrivio.weather.WeatherRepository
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The weather settings screen stores the unit and the refresh interval that the weather widgets read. */
@RunWith(RobolectricTestRunner::class)
class WeatherSettingsTest {
    @Test
    fun theChosenUnitAndIntervalAreStored() {
        val screen = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()
        // Lets work posted during setup finish before the clicks.
        ShadowLooper.idleMainLooper()
        screen.findViewById<View>(R.id.configDegreeF)!!.performClick()
        screen.findViewById<View>(R.id.configInterval6Hour)!!.performClick()

        val repository = WeatherRepository.getWeatherRepository(RuntimeEnvironment.getApplication())
        assertFalse(repository.isCelsius())
        // Six hours in milliseconds: 6 × 3,600,000 = 21,600,000.
        assertEquals(6 * 3_600_000L, repository.getReloadInterval())
    }
}
