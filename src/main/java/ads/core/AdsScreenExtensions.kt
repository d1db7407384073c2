/*
 * Reads the remote config flags and ratios that decide whether an ad may be shown, and routes an
 * interstitial request through those checks. Each check reads AppConfig again on every call, so
 * results follow config changes. showInterWithCheckRecord first applies the enable check and then
 * needs an activity. From there it either asks AdEventLogger whether the record allows a show, or,
 * when record checking is off, picks between a forced and a normal show. Native ratios come from a
 * mapping of size to config key.
 */
package ads.core

import android.app.Activity
import app.banner.AdSize2
import app.ads.callback.AdCallback2
import app.inter.AdShower
import ads.provider.AdLogger
import ads.provider.AppConfig

/**
 * The record and ratio checks that screens and ad managers run before showing an ad.
 */
object AdsScreenExtensions {
    // An empty config key falls back to the per-screen disable flag.
    @JvmStatic
    fun isInterEnabled(configKey: String, screen: String): Boolean {
        // For screen "home" with an empty key, the flag read is base_ads_disable_inter_home and
        // the result is its negation. A non-empty key is read directly as an enable flag.
        return if (configKey.isEmpty()) {
            !AppConfig.getInstance().getBoolean("base_ads_disable_inter_$screen")
        } else {
            AppConfig.getInstance().getBoolean(configKey)
        }
    }

    @JvmStatic
    fun isInterRecordEnabled(): Boolean {
        // Each record check is on if its own flag or the shared auto_ads_force_enable flag is
        // true. Setting the force flag therefore turns on the interstitial, native, banner and
        // resume record checks together.
        return AppConfig.getInstance().getBoolean("inter_ads_check_record_to_show") ||
                AppConfig.getInstance().getBoolean("auto_ads_force_enable")
    }

    @JvmStatic
    fun isNativeRecordEnabled(): Boolean {
        return AppConfig.getInstance().getBoolean("native_ads_check_record_to_show") ||
                AppConfig.getInstance().getBoolean("auto_ads_force_enable")
    }

    @JvmStatic
    val bannerRatio: Float get() {
        // Negative config values clamp to 0, so -0.2 becomes 0. The default is 0.1 here and 0.3
        // for the collapsible banner.
        return AppConfig.getInstance().getFloat("ads_check_banner_ratio", 0.1f).coerceAtLeast(0f)
    }

    @JvmStatic
    val collapsibleBannerRatio: Float get() {
        return AppConfig.getInstance().getFloat("ads_check_collapse_banner_ratio", 0.3f).coerceAtLeast(0f)
    }

    @JvmStatic
    fun isBannerRecordEnabled(): Boolean {
        return AppConfig.getInstance().getBoolean("banner_ads_check_record_to_show") ||
                AppConfig.getInstance().getBoolean("auto_ads_force_enable")
    }

    @JvmStatic
    fun isResumeRecordEnabled(): Boolean {
        return AppConfig.getInstance().getBoolean("resume_ads_check_record_to_show") ||
                AppConfig.getInstance().getBoolean("auto_ads_force_enable")
    }

    @JvmStatic
    fun showInterWithCheckRecord(
        adManager: AdShower,
        activity: Activity?,
        screen: String,
        adsId: String,
        showAd: Boolean,
        nextActionListener: AdCallback2
    ) {
        AdLogger.logDebug("AdsScreenExtenson", "showInterWithCheckRecord: screen=$screen adsId=$adsId showAd=$showAd activity=${activity != null}")
        // Every exit that shows no ad calls onComplete, so the caller's flow still continues.
        if (!isInterEnabled(adsId, screen)) {
            AdLogger.logDebug("AdsScreenExtenson", "showInterWithCheckRecord: disable inter $screen $adsId")
            nextActionListener.onComplete()
            return
        }

        if (activity != null) {
            if (isInterRecordEnabled()) {
                // The record check uses a fixed ratio of 1. showAd is ignored while record checking
                // is on.
                val canShow = AdEventLogger.canShowAd(1f, "inter", screen)
                AdLogger.logDebug("AdsScreenExtenson", "showInterWithCheckRecord: checkRecord=true canShow=$canShow screen=$screen")
                if (canShow) {
                    // onComplete is not called here, because the listener is handed to showInter.
                    adManager.showInter(activity, screen, nextActionListener)
                } else {
                    nextActionListener.onComplete()
                }
            } else {
                AdLogger.logDebug("AdsScreenExtenson", "showInterWithCheckRecord: checkRecord=false showAd=$showAd")
                // With record checking off, showAd=true goes to forceShowInter with true, and
                // showAd=false goes to showInter with the screen name. Neither value skips the ad.
                if (showAd) {
                    adManager.forceShowInter(activity, true, nextActionListener)
                } else {
                    adManager.showInter(activity, screen, nextActionListener)
                }
            }
        } else {
            // A null activity ends in onComplete even when interstitials are enabled.
            AdLogger.logDebug("AdsScreenExtenson", "showInterWithCheckRecord: activity is null, skip")
            nextActionListener.onComplete()
        }
    }

    @JvmStatic
    fun getNativeRatio(size: AdSize2): Float {
        // The when is used as an expression with no else branch, so it must cover every AdSize2
        // value and each new size needs a branch. Small sizes default to 0.15, medium to 0.3,
        // large to 0.5 and full screen to 1.0, and all of them clamp negatives to 0.
        return when (size) {
            AdSize2.SMALL, AdSize2.SMALL_FULL_CLICK, AdSize2.COLLAPSIBLE_COLLAPSED -> {
                AppConfig.getInstance().getFloat("ads_check_native_small_ratio", 0.15f).coerceAtLeast(0f)
            }
            AdSize2.MEDIUM_NO_MEDIA, AdSize2.MEDIUM, AdSize2.MEDIUM_FULL_CLICK, AdSize2.COLLAPSIBLE -> {
                AppConfig.getInstance().getFloat("ads_check_native_medium_ratio", 0.3f).coerceAtLeast(0f)
            }
            AdSize2.LARGE_NEW, AdSize2.LARGE_AUTO_LAYOUT, AdSize2.LARGE, AdSize2.CLASSIC_AUTO_LAYOUT -> {
                AppConfig.getInstance().getFloat("ads_check_native_large_ratio", 0.5f).coerceAtLeast(0f)
            }
            AdSize2.FULL_SCREEN -> {
                AppConfig.getInstance().getFloat("ads_check_native_full_ratio", 1.0f).coerceAtLeast(0f)
            }
            AdSize2.START_PAGE_2 -> {
                // Reads the same key as the medium sizes but passes a default of 0.5 instead of
                // 0.3.
                AppConfig.getInstance().getFloat("ads_check_native_medium_ratio", 0.5f).coerceAtLeast(0f)
            }
        }
    }
}

fun AdSize2.getNativeRatio(): Float = AdsScreenExtensions.getNativeRatio(this)

/**
 * Both top-level functions would compile to a static getNativeRatio taking an AdSize2. This one is
 * therefore renamed nativeRatioOf on the JVM to avoid the clash.
 */
@JvmName("nativeRatioOf")
fun getNativeRatio(size: AdSize2): Float = AdsScreenExtensions.getNativeRatio(size)
