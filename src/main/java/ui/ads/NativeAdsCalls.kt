package ui.ads

import ads.provider.AppConfig
import android.content.Intent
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
}
