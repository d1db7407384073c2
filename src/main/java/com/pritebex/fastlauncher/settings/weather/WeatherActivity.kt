/*
 * Hosts the weather configuration screen. onCreate inflates the two-frame layout, runs
 * initAdsRuntime and the system-bar padding, logs a "weather_config" event, places a
 * WeatherConfigFragment in the container and shows the native ad for AdScreen.WEATHER_SETTINGS in
 * its frame. Back presses are routed to closeNativeAdsScreen instead of the default handling.
 */
package com.pritebex.fastlauncher.settings.weather

import com.hk.draberex.ads.provider.common.configureSystemBars as initAdsRuntime
import app.analytics3.ScreenTracker
import android.os.Bundle
import android.util.Log
import androidx.activity.addCallback
import app.ads.callback.BaseActivity
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.R
import app.ui.binding.TwoFrameBinding2
import app.analytics4.EventFactory
import ui.ads.AdScreen
import ui.ads.closeScreen as closeNativeAdsScreen
import ui.ads.showNativeAdForScreen as showScreenBanner
import weather.config.WeatherConfigFragment

class WeatherActivity : BaseActivity(), ScreenTracker {

    private lateinit var binding: TwoFrameBinding2

    override fun getScreen(): String = "settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TwoFrameBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        initAdsRuntime()
        applySystemBarPadding(binding.root)

        EventFactory.getInstance().create("weather_config").log(this)

        initFragment()

        showScreenBanner(
            AdScreen.WEATHER_SETTINGS,
            binding.nativeAdFrame
        )

        // An enabled callback takes over back handling from the dispatcher, so the activity does
        // not finish on its own here; closing is left to closeNativeAdsScreen.
        onBackPressedDispatcher.addCallback {
            closeNativeAdsScreen()
        }
    }

    private fun initFragment() {
        try {
            // replace swaps out any fragment already in fl_container, so a recreated activity ends
            // up with a fresh WeatherConfigFragment. A failing transaction is only logged.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, WeatherConfigFragment())
                .commit()
        } catch (e: Exception) {
            Log.w("WeatherActivity", "initFragment: ", e)
        }
    }

}
