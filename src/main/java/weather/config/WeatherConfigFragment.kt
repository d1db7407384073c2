/*
 * Weather settings screen that lets the user pick Celsius or Fahrenheit and a reload interval of
 * 1, 3, 6, 9, 12 or 24 hours. onCreateView inflates the binding. onViewCreated then reads both
 * settings from WeatherRepository to set the checked states and wires the click handlers. Each
 * click records an action, saves the choice and refreshes the checks, so the repository and the
 * screen stay in step. Tapping the title closes the screen.
 */
package weather.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.callback.BaseFragment
import app.ui.binding.SettingsContainerBinding
import ui.ads.closeScreen
import com.lanrivio.weather.WeatherRepository
import com.pritebex.fastlauncher.R

class WeatherConfigFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * One hour in milliseconds, 3,600,000; every interval is a multiple of it.
         */
        private const val HOUR = 60 * 60 * 1000L
    }

    private lateinit var binding: SettingsContainerBinding
    /**
     * Deferred because requireContext only works once the fragment is attached; it is first read
     * in onViewCreated.
     */
    private val prefsLazy = lazy { createPrefs() }

    override fun getScreen(): String {
        return "weather_config"
    }

    /**
     * Uses the application context rather than the fragment's own.
     */
    private fun createPrefs() = WeatherRepository.getWeatherRepository(requireContext().applicationContext)

    private val prefs get() = prefsLazy.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingsContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitle()
        updateDegreeChecks(prefs.isCelsius())
        bindDegreeClicks()
        updateIntervalChecks(prefs.getReloadInterval())
        bindIntervalClicks()
    }

    private fun setupTitle() {
        binding.titleBar.titleText.setText(getString(R.string.title_exteno_config))
        binding.titleBar.titleText.setOnClickListener {
            closeScreen()
        }
    }

    private fun bindDegreeClicks() {
        binding.settingsScroll.configDegreeC.setOnClickListener {
            pushAction("select", "degree_c")
            prefs.setCelsius(true)
            updateDegreeChecks(true)
        }
        binding.settingsScroll.configDegreeF.setOnClickListener {
            pushAction("select", "degree_f")
            prefs.setCelsius(false)
            updateDegreeChecks(false)
        }
    }

    private fun bindIntervalClicks() {
        // The fragment itself handles all six interval options in onClick.
        binding.settingsScroll.configIntervalHour.setOnClickListener(this)
        binding.settingsScroll.configInterval3Hour.setOnClickListener(this)
        binding.settingsScroll.configInterval6Hour.setOnClickListener(this)
        binding.settingsScroll.configInterval9Hour.setOnClickListener(this)
        binding.settingsScroll.configInterval12Hour.setOnClickListener(this)
        binding.settingsScroll.configIntervalDay.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // For example, configInterval3Hour gives 3 * HOUR = 10,800,000.
        val interval = when(v?.id) {
            R.id.configIntervalHour -> {
                pushAction("select", "every_hour")
                HOUR
            }
            R.id.configInterval3Hour -> {
                pushAction("select", "every_3_hour")
                3 * HOUR
            }
            R.id.configInterval6Hour -> {
                pushAction("select", "every_6_hour")
                6 * HOUR
            }
            R.id.configInterval9Hour -> {
                pushAction("select", "every_9_hour")
                9 * HOUR
            }
            R.id.configInterval12Hour -> {
                pushAction("select", "every_12_hour")
                12 * HOUR
            }
            else -> {
                // Any other view, including a null one, falls back to 24 hours, but only
                // configIntervalDay records an action.
                if (v?.id == R.id.configIntervalDay) {
                    pushAction("select", "every_day")
                }
                24 * HOUR
            }
        }
        // The value is saved before the checks are updated, so the stored value and the screen
        // match.
        prefs.setReloadInterval(interval)
        updateIntervalChecks(interval)
    }

    private fun updateDegreeChecks(celsius: Boolean) {
        binding.settingsScroll.configDegreeC.setChecked(celsius)
        // Exactly one of the two units is shown checked.
        binding.settingsScroll.configDegreeF.setChecked(!celsius)
    }

    private fun updateIntervalChecks(interval: Long) {
        // At most one option is checked; a stored interval that matches none of the presets leaves
        // all six unchecked.
        binding.settingsScroll.configIntervalHour.setChecked(interval == 1 * HOUR)
        binding.settingsScroll.configInterval3Hour.setChecked(interval == 3 * HOUR)
        binding.settingsScroll.configInterval6Hour.setChecked(interval == 6 * HOUR)
        binding.settingsScroll.configInterval9Hour.setChecked(interval == 9 * HOUR)
        binding.settingsScroll.configInterval12Hour.setChecked(interval == 12 * HOUR)
        binding.settingsScroll.configIntervalDay.setChecked(interval == 24 * HOUR)
    }
}
