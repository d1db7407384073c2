package ui.ads

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import android.widget.FrameLayout
import app.ads.callback.BaseActivity
import app.ads.callback.BaseAdsScreen
import app.ads.callback.BaseFragment

/** The screen ad helpers of NativeAds.kt in the object form that the settings screens call. */
object NativeAds {
    @JvmStatic
    fun closeScreen(screen: BaseAdsScreen) = screen.closeScreen()

    @JvmStatic
    fun startScreenWithAd(screen: BaseAdsScreen, intent: Intent) = screen.startScreenWithAd(intent)

    @JvmStatic
    @JvmOverloads
    fun showNativeAdForScreen(activity: BaseActivity, screen: AdScreen, adsContainer: FrameLayout, bannerType: Long = 1L) =
        activity.showNativeAdForScreen(screen, adsContainer, bannerType)

    @JvmStatic
    fun showFragmentNativeAdForScreen(fragment: BaseFragment, screen: AdScreen, adsContainer: FrameLayout) =
        fragment.showFragmentNativeAdForScreen(screen, adsContainer)

    @JvmStatic
    fun showFragmentNativeAd(fragment: BaseFragment, screenKey: String, adsContainer: FrameLayout) =
        fragment.showFragmentNativeAd(screenKey, adsContainer)

    @JvmStatic
    fun shouldShowInterOnBack(config: AppConfig) = config.shouldShowInterOnBack()

    /** Opens [intent] for a result after the screen's interstitial; [closeCurrentScreen] then finishes [activity]. */
    @JvmStatic
    fun launch(activity: BaseActivity, activityResultLauncher: ActivityResultLauncher<Intent>, intent: Intent, closeCurrentScreen: Boolean) {
        activity.launchForResult(activityResultLauncher, intent)
        if (closeCurrentScreen) activity.finish()
    }
}

/** Ads are off app-wide (the "disable_ads_all_app" flag or an active subscription). */
fun AppConfig.isAdsDisabled(): Boolean = AdManagerProvider.getInstance().isAdsDisabled()
