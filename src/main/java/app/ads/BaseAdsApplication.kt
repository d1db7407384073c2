/*
 * Application base class that starts analytics and the ad SDK, builds the ad managers through
 * AdsConfigurer, and forwards activity and process lifecycle events to the provider's resume ads
 * manager. Subclasses supply the ad id sets, screen names, test flag and excluded activities. They
 * get hooks before setup, after setup, in test mode and when the ad factory is ready. It also
 * applies a chosen locale to the resources it returns.
 */
package app.ads

import ads.config.AdRequestConfig
import ads.core.AdEventLogger
import ads.factory.AdFactory
import ads.factory.AdsIdConfig
import ads.provider.AdManagerProvider
import ads.provider.AdsInitializer
import ads.provider.AdsSdkType
import ads.provider.AppConfig
import com.pritebex.fastlauncher.R.string as AdsStringRes
import app.analytics3.AnalyticsCore
import com.hk.draberex.ads.provider.common.LocaleAware
import com.hk.draberex.ads.provider.common.getSelectedLocale

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import java.util.Locale

abstract class BaseAdsApplication : Application(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver,
    LocaleAware {
    /**
     * Set by the process-level onStart and cleared by onStop, so isStarted tracks whether the app
     * as a whole is in the started state.
     */
    private var started: Boolean = false
    private var overrideLocale: Locale? = null

    /**
     * Passed to AdsConfigurer as the reward limit in setupAdManager.
     */
    protected open val maxRetryCount = 3
    /**
     * Used as the fetch interval and ad init timeout outside test mode; test mode uses 60 000 ms
     * instead.
     */
    protected open val adsTimeoutMillis = 60 * 60 * 1000L // 1 hour
    open val adsIdPrefix: String = ""
    private val defaultScreensName = CachedAdsScreensName()
    abstract val screensName: CachedAdsScreensName
    protected abstract val adsIdConfig: Map<AdsSdkType, AdsIdConfig>
    open val isAdsDisabled: Boolean = false
    protected abstract val isTestMode: Boolean
    protected abstract val disabledResumeActivities: Set<String>
    open val revenueSdkName: String = "ad_revenue_sdk"
    abstract fun onPreInit()
    abstract fun onAfterCreate()
    fun registerProcessObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    open fun onDebugInit() {}

    override fun setLocale(locale: Locale) {
        this.overrideLocale = locale
    }

    override fun isLocaleChangeable(): Boolean {
        return super.isLocaleChangeable()
    }

    /**
     * When a locale has been set, rewrites the resources' configuration in place before returning
     * them, so later reads use that locale; an empty locale list skips the update.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val target = overrideLocale ?: return res

        // Ensure configuration matches the target locale
        val currentLocales = res.configuration.locales
        if (!currentLocales.isEmpty && currentLocales[0] != target) {
            val displayMetrics = res.displayMetrics
            val config = res.configuration
            config.setLocale(target)
            @Suppress("DEPRECATION")
            res.updateConfiguration(config, displayMetrics)
        }
        return res
    }

    open fun onAdsManagerReady(
        adManagerProvider: AdManagerProvider,
        adsManagerInitializer: AdFactory
    ) {

    }

    val isStarted: Boolean get() = started
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Paused, resumed, started and stopped events go straight to the provider's resume ads
     * manager; the other activity callbacks are empty.
     */
    override fun onActivityPaused(activity: Activity) {
        val adsManager = AdManagerProvider.getInstance().resumeAdsManager
        adsManager.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        val adsManager = AdManagerProvider.getInstance().resumeAdsManager
        adsManager.onActivityResumed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        val adsManager = AdManagerProvider.getInstance().resumeAdsManager
        adsManager.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        val adsManager = AdManagerProvider.getInstance().resumeAdsManager
        adsManager.onActivityStopped(activity)
    }

    /**
     * Order matters: onPreInit runs before any setup, the WebView suffix is set before ad SDK
     * init, and the ad managers are built only after setupAppOpenAd.
     */
    override fun onCreate() {
        super<Application>.onCreate()
        onPreInit()
        AdEventLogger.init(this)
        setWebViewDataDirectorySuffix(this)
        // If SDK setup or analytics start throws, analytics falls back to init instead of start,
        // and onCreate continues.
        try {
            setupAppOpenAd()
            AnalyticsCore.getInstance().start(this, false)
        } catch (e: Exception) {
            AnalyticsCore.getInstance().init(this)
        }
        AnalyticsCore.getInstance().setDebugMode(isTestMode)
        val adManagerProvider = AdManagerProvider.getInstance()
        setupAdManager(adManagerProvider)
        if (isTestMode) {
            onDebugInit()
        }
        AdRevenueLogger.initialize(this, revenueSdkName)
        registerProcessObserver()
        registerActivityLifecycleCallbacks(this)
        // Only an app with a changeable locale loads the stored locale; onAfterCreate runs last,
        // after all registration.
        if (isLocaleChangeable()) {
            overrideLocale = getSelectedLocale(this)
        }
        onAfterCreate()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Each return of the process to the foreground notifies the resume manager.
        started = true
        AdManagerProvider.getInstance().resumeAdsManager.onMoveToForeground()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        started = false
    }

    /**
     * With ads disabled, only the remote config fetch interval is set. Otherwise a primaryId of
     * "none" or empty initializes ads without a request config, and any other value builds one
     * from five string resources. Test mode uses 60 000 ms; otherwise adsTimeoutMillis (3 600 000
     * ms) applies.
     */
    protected open fun setupAppOpenAd() {
        if (isAdsDisabled) {
            val interval = if (isTestMode) 60 * 1000L else adsTimeoutMillis
            AppConfig.getInstance().initWithMinFetchInterval(interval)
            return
        }
        val primaryId = getString(AdsStringRes.primaryId)
        if (primaryId == "none" || primaryId.isEmpty()) {
            val ads = if (isTestMode) 60 * 1000L else adsTimeoutMillis
            AdsInitializer.initAds(this, ads)
        } else {
            val requestConfig = AdRequestConfig.AdRequestConfigBuilder()
                .primaryId(primaryId)
                .secondaryId(getString(AdsStringRes.secondaryId))
                .tertiaryId(getString(AdsStringRes.tertiaryId))
                .quaternaryId(getString(AdsStringRes.quaternaryId))
                .quinaryId(getString(AdsStringRes.quinaryId))
                .build()

            val adsMillis = if (isTestMode) 60 * 1000L else adsTimeoutMillis
            AdsInitializer.initAdsWithConfig(this, requestConfig, adsMillis)
        }
        CrackleAdsManager.init(this)
    }


    fun setupAdManager(adManagerProvider: AdManagerProvider) {
        try {
            // injectCurrentAds passes the current SDK type to this lambda. The lambda configures
            // AdsConfigurer afresh and calls onAdsManagerReady with the chosen factory once all
            // managers are set.
            adManagerProvider.injectCurrentAds { adSource ->
                val context = applicationContext
                AdsConfigurer.initConfig(
                    context,
                    adsIdConfig,
                    screensName,
                    isTestMode,
                    adsIdPrefix,
                    maxRetryCount,
                    disabledResumeActivities
                ).configure(adSource, adManagerProvider) { adsManagerInitializer ->
                    onAdsManagerReady(adManagerProvider, adsManagerInitializer)
                }
            }
        } catch (e: Exception) {
            Log.e("BaseAdsApplication", "Ad manager setup failed", e)
        }
    }
}
