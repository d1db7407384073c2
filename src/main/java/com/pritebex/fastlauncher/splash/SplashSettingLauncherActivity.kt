package com.pritebex.fastlauncher.splash

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import ads.scenario.manager.AdsScenarioManager
import androidx.lifecycle.lifecycleScope
import app.splash.BaseSplashActivity
import app.ui.binding.ProgressItemBinding2
import com.hk.draberex.ads.provider.common.configureSystemBars
import com.hk.draberex.ads.provider.common.dpToPx
import com.pritebex.fastlauncher.LauncherApplication
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.language.StartLanguageActivity
import com.pritebex.fastlauncher.settings.settingios.SettingLauncherActivity
import util.LanguageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import ui.ads.AdScreen
import ui.ads.NativeAds

class SplashSettingLauncherActivity : BaseSplashActivity() {

    private lateinit var binding: ProgressItemBinding2

    override suspend fun preloadExtraAds(): Any? {
        val timeoutSec = AppConfig.getInstance().getLong("timeout_fetch_ads_scenarios", 5000L)
        return withContext(Dispatchers.Default) {
            // withTimeoutOrNull takes milliseconds, so the default of 5000 waits five seconds. On
            // timeout it yields null instead of throwing, so the splash continues without the
            // scenarios.
            withTimeoutOrNull(timeoutSec) {
                // If no scenarios fetch is available, this returns null at once instead of waiting
                // out the timeout.
                val scenarios = AdsScenarioManager.awaitScenariosFetched() ?: return@withTimeoutOrNull null
                scenarios.join()
            }
        }
    }

    override fun getExtraLoaders(): List<Any> {
        val loaders = mutableListOf<Any>()
        val type =
            NativeAds.getNativeBannerType(AppConfig.getInstance(), AdScreen.LAUNCHER_SETTINGS.key)
        // Only native banner types 2 and 3 add a native loader. The two backup loaders are added
        // for every type.
        if (type == 3L || type == 2L) {
            val nativeOptions = AdManagerProvider.getInstance().nativeBanner.apply {
                setScreenName("splash_settings")
            }
            loaders += nativeOptions
        }
        loaders += AdManagerProvider.getInstance().interBackup
        loaders += AdManagerProvider.getInstance().nativeBackup
        return loaders.toList()
    }

    private fun initApplication() {
        try {
            // If the application is not a LauncherApplication, the safe cast yields null and
            // ad-manager setup is skipped.
            val application = applicationContext as? LauncherApplication
            if (application != null) {
                // This runs off the main thread and is tied to lifecycleScope, so it is cancelled
                // if the activity is destroyed first.
                lifecycleScope.launch(Dispatchers.Default) {
                    application.setupAdManager(AdManagerProvider.getInstance())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getScreen(): String {
        return "splash"
    }

    override fun getSplashContainer(): FrameLayout {
        val isBanner = adType.isBanner()

        // Only banner ads get an 8dp bottom and side margin. Other types keep the layout's own
        // margins.
        if (isBanner) {
            val px = dpToPx(8, context)
            val params = binding.adsFrame.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = px
            params.leftMargin = px
            params.rightMargin = px
            binding.adsFrame.layoutParams = params
        }
        return binding.adsFrame
    }

    override fun setupLayout() {
        // This must run before anything touches binding, such as getSplashContainer. The lateinit
        // field throws if it is read earlier.
        binding = ProgressItemBinding2.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        try {
            binding.iconImage.setImageResource(2131231664)
        } catch (e: Exception) {
            Log.e("SplashSettingLauncherActivity", "initView: ", e)
        }
        val loadingTextView = findViewById<View>(R.id.loading_text)
        // The text fades in over 1s and reverses forever, so it pulses on a 2s cycle.
        val fadeAnimation = AlphaAnimation(0.0f, 1.0f)
        fadeAnimation.setDuration(1000)
        fadeAnimation.setRepeatMode(Animation.REVERSE)
        fadeAnimation.setRepeatCount(Animation.INFINITE)
        loadingTextView?.startAnimation(fadeAnimation)

        configureSystemBars()

        // Application initialization starts here, in parallel with preloading, not after it.
        startLauncherApplication()
        AdsScenarioManager.fetchCachedConversionData()
    }

    private fun setupBackupAds() {
        val useBackupAds = AppConfig.getInstance().getBoolean("enable_backup_ads")
        AdManagerProvider.getInstance().interBackup.setEnabled(useBackupAds)
    }

    private fun startLauncherApplication() {
        val application = applicationContext as? LauncherApplication ?: return
        lifecycleScope.launch(Dispatchers.Default) {
            application.initialize()
        }
    }

    override fun onPreloadDone() {
        super.onPreloadDone()
        // The scenario manager is notified first, before the steps below that read config and load
        // ads.
        AdsScenarioManager.onRemoteConfigFetched()

        initApplication()
        setupBackupAds()
        NativeAds.preloadNativeAds(this)

        // Users reported as pro, including those forced by FORCE_SHOW_START_PAGE, load
        // defaultStartInter. Everyone else loads defaultLoadInter.
        if (isProUser()) {
            AdManagerProvider.getInstance().defaultStartInter.loadInter {}
        } else {
            AdManagerProvider.getInstance().defaultLoadInter.loadInter {}
        }
    }

    override fun isNativeLanguageChangeOnClick(): Boolean {
        return LanguageUtil.isNativeLanguageChangeOnClick()
    }

    override fun isNativeSplashEnabled(): Boolean = false

    override fun isProUser(): Boolean {
        // This extra makes the activity act as a pro user, which also changes which interstitial
        // is loaded.
        if (intent.getBooleanExtra("FORCE_SHOW_START_PAGE", false))
            return true
        return super.isProUser()
    }

    override fun getStartLanguageType(): Int {
        return LanguageUtil.getStartLanguageType()
    }

    override fun showStartPageScreen() {
        val intent = Intent(this, StartLanguageActivity::class.java)
        intent.putExtra("LANGUAGE_START_PAGE", true)
        startActivity(intent)
        finish()
    }

    override fun openMainScreen() {
        val intent = Intent(this, SettingLauncherActivity::class.java)
        // Clearing the task keeps Back from returning to the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
