/*
 * Renders native ads into screen containers and routes screen closing and opening by remote
 * config. A per-screen remote type picks an inline native view or one of two collapsible ones. For
 * the inline case, the caller's size code selects both the view type and, through buildAdLoader,
 * the loader config and ad unit id. Fragments go through their host BaseActivity, and the flag
 * read by shouldShowInterOnBack switches closeScreen and startScreenWithAd between two paths.
 */
package ui.ads

import ads.nativecache.NativeCacheType as NativeAdStyle
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import app.ads.callback.AdManagerHolder
import app.ads.callback.BaseActivity
import app.ads.callback.BaseAdsScreen
import app.ads.callback.BaseFragment
import app.ads.callback.NativeAdType
import app.banner.BannerConfig
import com.hk.draberex.ads.provider.common.DisplayUtils

/**
 * Debug mode always returns the built-in id; otherwise the remote in_app_native_id is used, with
 * that same id as the fallback.
 */
fun getInAppNativeId(): String {
    return if (AdManagerProvider.getInstance().isDebugMode) {
        "ca-app-pub-0000000000000000/1111111111"
    } else {
        AppConfig.getInstance().getStringOr(
            "in_app_native_id",
            "ca-app-pub-0000000000000000/1111111111",
        )!!
    }
}

fun getInAppNativeMediaId(): String {
    return if (AdManagerProvider.getInstance().isDebugMode) {
        if ("ca-app-pub-0000000000000000/2222222222".isNotEmpty()) {
            "ca-app-pub-0000000000000000/2222222222"
        } else {
            "ca-app-pub-0000000000000000/1111111111"
        }
    } else {
        AppConfig.getInstance()
            .getStringOr(
                "in_app_native_media_id",
                "ca-app-pub-0000000000000000/2222222222",
            )!!
    }
}

/**
 * The key carries the screen, as in native_banner_screen_type_home; with no remote value the type
 * is 3, the small collapsible ad.
 */
fun AppConfig.getNativeBannerType(adKey: String): Long {
    return getLong("native_banner_screen_type_$adKey", 3L)
}

fun AppConfig.shouldShowInterOnBack(): Boolean {
    return getBoolean("inter_settings_show_when_back")
}

fun BaseActivity.showNativeAdForScreen(
    screen: AdScreen,
    adsContainer: FrameLayout,
    bannerType: Long = 1L,
) {
    showNativeAdForKey(screen.key, adsContainer, bannerType)
}

fun BaseActivity.showNativeAdForKey(
    screenKey: String,
    adsContainer: FrameLayout,
    bannerType: Long = 1L,
) {
    val config = AppConfig.getInstance()
    // bannerType matters only for the inline type. A remote value other than 1, 2 or 3 renders
    // nothing and leaves the padding as it was.
    val resolvedBannerType = config.getNativeBannerType(screenKey)

    // Remote type: 1 = inline native, 3 = small collapsible, 2 = collapsible
    when (resolvedBannerType) {
        // The same bannerType feeds buildAdLoader, so with the default 1 both the view and the
        // loader config are large.
        1L -> {
            // Requested size: 3 = small, 2 = medium, anything else = large
            val selectedBannerType = when (bannerType) {
                3L -> NativeAdType.NATIVE_SMALL
                2L -> NativeAdType.NATIVE_MEDIUM
                else -> NativeAdType.NATIVE_LARGE
            }
            val adLoader = buildAdLoader(bannerType)

            renderNativeAds(
                adsContainer,
                selectedBannerType,
                NativeAdStyle.Default,
                adLoader,
            )

            // Inline ads get 8dp side padding. The collapsible branches reset it to zero, clearing
            // padding left by an earlier call on the same container.
            val normalPadding = DisplayUtils.dpToPx(8, this)
            adsContainer.setPadding(normalPadding, 0, normalPadding, 0)
        }

        3L -> {
            renderNativeAds(
                adsContainer,
                NativeAdType.NATIVE_COLLAPSE_SMALL,
                NativeAdStyle.NativeAdStyle,
            )
            adsContainer.setPadding(0, 0, 0, 0)
        }

        2L -> {
            renderNativeAds(
                adsContainer,
                NativeAdType.NATIVE_COLLAPSE,
                NativeAdStyle.NativeAdStyle,
            )
            adsContainer.setPadding(0, 0, 0, 0)
        }
    }
}

fun BaseFragment.showFragmentNativeAdForScreen(
    screen: AdScreen,
    adsContainer: FrameLayout,
) {
    showFragmentNativeAd(screen.key, adsContainer)
}

/**
 * Does nothing when the fragment has no host or the host isn't a BaseActivity. bannerType stays at
 * 1, so inline ads here are large.
 */
fun BaseFragment.showFragmentNativeAd(
    screenKey: String,
    adsContainer: FrameLayout,
) {
    (activity as? BaseActivity)?.showNativeAdForKey(screenKey, adsContainer)
}

/**
 * With the flag set, finishScreen handles closing. Otherwise a fragment pops its back stack, or
 * finishes the host when the stack is empty; an activity finishes, and any other screen type is
 * left open.
 */
fun BaseAdsScreen.closeScreen() {
    val config = AppConfig.getInstance()
    if (config.shouldShowInterOnBack()) {
        finishScreen()
        return
    }

    when (this) {
        is BaseFragment -> {
            if (parentFragmentManager.backStackEntryCount == 0) {
                activity?.finish()
            } else {
                parentFragmentManager.popBackStack()
            }
        }

        is BaseActivity -> finish()
    }
}

fun BaseAdsScreen.startScreenWithAd(intent: Intent) {
    val config = AppConfig.getInstance()
    if (config.shouldShowInterOnBack()) {
        getHostActivity()?.startActivity(intent)
    } else {
        startActivityWithAds(intent)
    }
}

/**
 * Codes 3 and 2 use the in-app native id at small and medium size; any other code gets the large
 * config with the media id.
 */
fun buildAdLoader(bannerType: Long): BannerConfig {
    return when (bannerType) {
        3L -> {
            AdManagerHolder.ImageRequestBuilder.small()
                .toBuilder()
                .adUnitId(getInAppNativeId())
                .build()
        }

        2L -> {
            AdManagerHolder.ImageRequestBuilder.medium()
                .toBuilder()
                .adUnitId(getInAppNativeId())
                .build()
        }

        else -> {
            AdManagerHolder.ImageRequestBuilder.large()
                .toBuilder()
                .adUnitId(getInAppNativeMediaId())
                .build()
        }
    }
}

/** The ad unit id rides in the config's description, where the native managers read it. */
private fun BannerConfig.Builder.adUnitId(id: String): BannerConfig.Builder = setDescription(id)
