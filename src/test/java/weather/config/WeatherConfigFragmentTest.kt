/*
 * Opens WeatherActivity through the FreshProcess rule and runs the main looper before checking the
 * screen. It checks that each of the eight unit and interval options is shown, has a height and
 * has non-blank text. It then clicks °F and the 6-hour option and reads both values back from
 * WeatherRepository.
 */
package weather.config

import android.os.Looper
import android.view.View
import app.clock.util.FreshProcess
import com.lanrivio.weather.WeatherRepository
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.custom.CheckedSettingsItem
import com.pritebex.fastlauncher.settings.weather.WeatherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The weather settings screen saves the picked unit (°F) and reload interval (6 hours). */
@RunWith(RobolectricTestRunner::class)
class WeatherConfigFragmentTest {
    @get:Rule val fresh = FreshProcess()
    @Test
    fun thePickedUnitAndIntervalAreSaved() {
        val screen = fresh.open(Robolectric.buildActivity(WeatherActivity::class.java))
        // Pending main-looper work runs here, before the visibility and height checks need the
        // laid-out views.
        shadowOf(Looper.getMainLooper()).idle()
        // Each option that the screen binds is shown with its label.
        for (id in listOf(R.id.configDegreeC, R.id.configDegreeF, R.id.configIntervalHour, R.id.configInterval3Hour,
                R.id.configInterval6Hour, R.id.configInterval9Hour, R.id.configInterval12Hour, R.id.configIntervalDay))
            // isShown is true only if the view and all its ancestors are visible, and a zero
            // height would mean the row was never laid out.
            screen.findViewById<CheckedSettingsItem>(id)!!.let { assertTrue(it.isShown && it.height > 0 && it.getString().isNotBlank()) }
        screen.findViewById<View>(R.id.configDegreeF)!!.performClick()
        screen.findViewById<View>(R.id.configInterval6Hour)!!.performClick()
        val weather = WeatherRepository.getWeatherRepository(RuntimeEnvironment.getApplication())
        // false here means the °F choice was stored.
        assertFalse(weather.isCelsius())
        // Six hours in milliseconds: 6 × 3,600,000 = 21,600,000.
        assertEquals(6 * 3600_000L, weather.getReloadInterval())
    }
}
