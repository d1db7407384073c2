package app.config2

import android.app.Activity
import android.content.Context
import app.icon.model.IconModel
import androidx.appcompat.app.AppCompatActivity
import app.inter.AdShower
import android.content.Intent
import ads.provider.AppConfig
import app.ads.callback.BaseActivity
import app.ads.callback.BaseAdsScreen
import app.banner.BannerConfig

/** A tap on a theme-server item (theme, wallpaper, widget…) is reported as a content click. */
fun Context.handleContentClick(route: String, id: Int?, category: String?) = sendContentClick(route, id, category)

/** Shows the interstitial of [manager] over [activity], then runs [next] (at once without an activity). */
fun showInterstitial(manager: AdShower, activity: Activity?, next: () -> Unit) =
    manager.showAdThenNext(activity) { next() }

/** Back from a theme screen: to the theme hub on [navTab] when the screen came from a deep link, else to its caller. */
fun openThemePack(
    activity: BaseActivity, launchRalveTra: Boolean, skipInterstitial: Boolean, navTab: Int,
    dataChanged: Boolean = false, closeWithHome: Boolean = false,
) = activity.openRalveTra(launchRalveTra, skipInterstitial, navTab, dataChanged, closeWithHome)

fun openThemePackFromHome(activity: AppCompatActivity, navTab: Int) = activity.openRalveTraFromHome(navTab)

fun isInterShownAfterApply(config: AppConfig): Boolean = config.isInterShownAfterApply()

fun isInterShownWhenBack(config: AppConfig): Boolean = config.isInterShownWhenBack()

fun startIntentSafely(screen: BaseAdsScreen, context: Context, intent: Intent) = screen.startIntentSafely(context, intent)

fun styleThemeButton(config: BannerConfig): BannerConfig = config.styleThemeButton()

@JvmName("openThemePackFromHomeOf")
fun AppCompatActivity.openThemePackFromHome(navTab: Int) = openRalveTraFromHome(navTab)

@JvmName("openThemePackOf")
fun BaseActivity.openThemePack(
    launchRalveTra: Boolean, skipInterstitial: Boolean, navTab: Int, dataChanged: Boolean = false, closeWithHome: Boolean = false,
) = openRalveTra(launchRalveTra, skipInterstitial, navTab, dataChanged, closeWithHome)

/** A button tap on a theme screen. */
fun logAction(context: Context, screen: String, action: String) = context.sendButtonClick(screen, action)

/** A load starts: its failure may be reported again. */
fun ScreenErrorReporter.markLoadStart() = allowRetry()

/** A load succeeded: the next failure is reported afresh. */
fun ScreenErrorReporter.markLoadSuccess() = reset()

fun resetRewardCount(context: Context) = context.resetRewardCount()

fun isRewardIconPackAvailable(context: Context): Boolean = context.isRewardIconPackAvailable()

fun isRewardLimitReached(context: Context): Boolean = context.isRewardLimitReached()

/** A button tap on a theme screen. */
fun Context.trackEvent(screen: String, action: String) = sendButtonClick(screen, action)

@get:JvmName("interShownAfterApply")
val AppConfig.isInterShownAfterApply: Boolean get() = isInterShownAfterApply()

@get:JvmName("interShownWhenBack")
val AppConfig.isInterShownWhenBack: Boolean get() = isInterShownWhenBack()

/** The id that an icon-pack click reports: the pack's server id, else its local one. */
fun IconModel.toIconEvent(): Int = if (serverId > 0) serverId else id

/** A tap on an icon pack is a content click of kind "icon" ([extras]: its category). */
fun Context.sendIconClick(screen: String, contentId: Int?, extras: String?) = sendContentClick("icon", contentId, extras, screen)

