/*
 * Gathers extension helpers for theme screens: navigation that either starts activities directly
 * or goes through BaseAdsScreen's ad-aware calls, depending on AppConfig flags; boolean accessors
 * for those flags; widget-slot placement math driven by ThemeConfig's grid size and span count;
 * banner styling; Glide transition presets; and a return-to-home path. Flags are read from
 * AppConfig.getInstance() on every call, so each decision uses the value current at that moment.
 */
package app.config2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import app.ads.callback.BaseActivity
import app.ads.callback.BaseAdsScreen
import app.banner.AdSize2
import app.banner.BannerConfig
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.pritebex.fastlauncher.R.bool as BoolRes
import com.pritebex.fastlauncher.R.color as ColorIds
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import com.bumptech.glide.RequestBuilder

/**
 * Closes the screen, going back through an interstitial when configured.
 */
fun BaseAdsScreen.closeActivity() {
    if(AppConfig.getInstance().isInterShownWhenBack()){
        goBackWithAds()
    }else{
        // A null hostActivity makes this branch do nothing.
        hostActivity?.finish()
    }
}
fun Context.getLocaleLanguage(): String? {
    // Returns null instead of failing on an empty locale list; otherwise gives the language code
    // of the first, most preferred locale.
    return if (resources.configuration.locales.isEmpty) null
    else resources.configuration.locales[0].language
}

/**
 * Generates widget positions for a given page.
 */

fun getWidgetPositions(page: Int): List<Int> {
    val config = ThemeConfig
    // Each i in 1..gridSize yields i*page*spanCount + i - 1; for example gridSize 3 and spanCount
    // 2 give 2, 5, 8 on page 1 and 0, 1, 2 on page 0. Values of 24 or more are dropped, so the
    // list can be shorter than gridSize.
    return if (config.getGridSize() > 0) {
        (1..config.getGridSize()).map { i ->
            i * page * config.getSpanCount() + i - 1
        }.filter { it < 24 }
    } else emptyList()
}

fun AppConfig.isRewardThemeDisabled(): Boolean {
    return getBoolean("reward_theme_disable")
}

fun AppConfig.isInterShownAfterApply(): Boolean {
    return getBoolean("inter_theme_show_after_apply")
}

/**
 * This flag drives closeActivity, launchIntentForResult, startIntentSafely and startIntent.
 */
fun AppConfig.isInterShownWhenBack(): Boolean {
    return getBoolean("inter_theme_show_when_back")
}

fun Context.getWidgetListCount(): Int {
    val count = AppConfig.getInstance()
        .getLong("number_widget_list", 6).toInt()
    val isLandscape = resources.getBoolean(BoolRes.isLandscape)
    // Doubled on large screens or in landscape, so a count of 6 becomes 12; when both flags are
    // true it is still doubled only once.
    return if (isLargeScreen() || isLandscape) count * 2 else count
}

fun Context.isLargeScreen(): Boolean {
    return resources.getBoolean(BoolRes.isLargeScreen)
}

fun BannerConfig.styleThemeButton(): BannerConfig {
    // Goes through the builder, so the result is a newly built config styled for this config's own
    // adSize.
    return toBuilder().applyButtonStyle(adSize).build()
}

fun BannerConfig.Builder.applyButtonStyle(type: AdSize2): BannerConfig.Builder {
    // Fixed-height sizes get the media native unit id as their description, and all other sizes
    // get the plain native unit id.
    if (type.isFixedHeight) {
        setDescription(NativeAdConfig.getNativeMediaAdUnitId())
    } else {
        setDescription(NativeAdConfig.getNativeAdUnitId())
    }
    return apply {
        // The nativeButtonBackground color id is passed only when this flag is on; otherwise the
        // builder keeps just the description set above.
        if (AppConfig.getInstance().getBoolean("native_theme_button_background_difference")) {
            setMinSize(ColorIds.nativeButtonBackground)
        }
    }
}

/**
 * Extension function for withCrossFade.
 */
fun RequestBuilder<Drawable>.withCrossFade(): RequestBuilder<Drawable> {
    val crossFade = DrawableCrossFadeFactory.Builder()
        .setCrossFadeEnabled(true)
        .build()

    // Crossfade enabled fades the old drawable out as the new one fades in. The memory cache is
    // skipped, so each load comes from disk or the source, and ALL caches both original and
    // transformed data.
    return this.skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .transition(DrawableTransitionOptions.withCrossFade(crossFade))
}

/**
 * Extension function for the default transition.
 */
fun RequestBuilder<Drawable>.withDefaultTransition(): RequestBuilder<Drawable> {
    // Unlike withCrossFade, this uses the AUTOMATIC disk strategy and Glide's default crossfade,
    // which leaves the previous drawable unfaded.
    return skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .transition(DrawableTransitionOptions.withCrossFade())
}

fun AppCompatActivity.exitToHome(isUseInter: Boolean = true) {
    // Kept as a lambda so the same navigation runs either at once or from the interstitial's
    // completion callback.
    val action = { goHome(this) }
    if (isUseInter) {
        // Navigation waits for this callback, so the home screen opens only after showInter
        // invokes it.
        AdManagerProvider.getInstance().getDefaultLoadInter().showInter(this, null) {
            action()
        }
    } else {
        action()
    }
}

private fun goHome(activity: AppCompatActivity) {
    try {
        Intent().apply {
            addCategory(Intent.CATEGORY_HOME)
            action = Intent.ACTION_MAIN
            // Limiting the HOME intent to this package makes it resolve within this app, and
            // CLEAR_TASK with NEW_TASK clears the existing task first.
            setPackage(activity.packageName)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        }.also { activity.startActivity(it) }
        activity.finish()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Adds the item built by onAdd when the position falls on a widget slot.
 */
inline fun <T> MutableList<T>.addWidgetIfNeeded(
    column: Int,
    position: Int,
    interval: Int,
    onAdd: (modulesToTrack: Int) -> T
) {
    // Only column 1 at nonzero multiples of interval can hold a widget.
    if (column != 1 || position == 0 || position % interval != 0) return

    val config = ThemeConfig
    if (config.getGridSize() <= 0) return

    val modulesToTrack = position / interval
    // With interval 5, spanCount 2 and gridSize 3: position 10 gives modulesToTrack 2 and count 1,
    // so it is added; position 5 gives 1 and is skipped; position 40 gives count 4 > 3 and is
    // skipped. onAdd receives count.
    if (modulesToTrack % config.getSpanCount() != 0) return
    val count = modulesToTrack / config.getSpanCount()
    if (count > config.getGridSize()) return

    add(onAdd(count))
}



fun BaseAdsScreen.launchIntentForResult(
    launcher: ActivityResultLauncher<Intent>,
    intent: Intent
) {
    // With the back flag on, the launcher is used directly; otherwise launchForResult runs, and
    // any exception falls back to a plain launch whose own failure is not caught.
    try {
        if(AppConfig.getInstance().isInterShownWhenBack()){
            launcher.launch(intent)
        }else{
            launchForResult(launcher, intent)
        }
    } catch (e: IllegalStateException) {
        launcher.launch(intent)
    } catch (e: Exception) {
        launcher.launch(intent)
    }
}

fun BaseAdsScreen.startIntentSafely(context: Context, intent: Intent) {
    // Any exception from either branch retries with the given context, and a failure of that retry
    // reaches the caller.
    try {
        if(AppConfig.getInstance().isInterShownWhenBack()){
            hostActivity?.startActivity(intent)
        }else{
            launchWithAds(intent)
        }
    } catch (e: IllegalStateException) {
        context.startActivity(intent)
    } catch (e: Exception) {
        context.startActivity(intent)
    }
}

fun BaseAdsScreen.startIntent(intent: Intent) {
    // Makes the same choice as startIntentSafely without any fallback, so exceptions propagate; a
    // null hostActivity makes the direct branch do nothing.
    if(AppConfig.getInstance().isInterShownWhenBack()){
        hostActivity?.startActivity(intent)
    }else{
        launchWithAds(intent)
    }
}
