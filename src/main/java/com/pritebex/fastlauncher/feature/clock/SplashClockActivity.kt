/*
 * Splash screen shown before ClockActivity. It takes its ad type from remote config and adds a
 * native banner loader for some clock types. It then forwards the launch intent to the clock
 * screen.
 */
package com.pritebex.fastlauncher.feature.clock

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Intent
import app.ads2.AdShowable
import app.alarm.getNativeClockType
import com.lanrivio.clockios.lib.ClockActivity
import ui.splash.BaseSplashActivity

class SplashClockActivity : BaseSplashActivity() {

    override fun getScreen() = "clock_splash"

    override fun readSplashAdsType() =
        AppConfig.getInstance().getLong("splash_clock_ads_type", defaultAdsType.toLong()).toInt()

    override fun getExtraLoaders(): List<AdShowable> {
        val list = mutableListOf<AdShowable>()

        val clockType = getNativeClockType()

        // Only clock types 5 and 4 add the native banner; every other type returns an empty list.
        if (clockType in listOf(5, 4)) {
            AdManagerProvider.getInstance().nativeBanner.setScreen(getScreen())
            list.add(AdManagerProvider.getInstance().nativeBanner)
        }

        return list
    }

    override fun openMainScreen() {
        // Reuses the incoming intent, so its action and extras carry over to ClockActivity.
        val intent = this.intent
        intent.setClass(this, ClockActivity::class.java)

        val action = this.intent.action
        if (action != null) {
            // SHOW_TIMERS selects tab 0 and SHOW_ALARMS selects tab 2. Other actions add no tab
            // extra.
            when (action) {
                "android.intent.action.SHOW_TIMERS" -> intent.putExtra("tab_extra", 0)
                "android.intent.action.SHOW_ALARMS" -> intent.putExtra("tab_extra", 2)
            }
        }

        // Clearing the task, together with finish, keeps the splash out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
