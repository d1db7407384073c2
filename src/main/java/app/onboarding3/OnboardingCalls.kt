package app.onboarding3

import ads.core.AdEventLogger
import ads.core.AdType
import android.graphics.Typeface
import android.view.Gravity
import androidx.core.graphics.Insets
import app.ads.callback.AdCallback2
import app.ads.callback.AdLoadWithTimeout
import app.ads.callback.AdManagerHolder
import app.analytics3.ScreenTracker
import app.analytics4.ImpressionEvent
import app.banner.AdSize2
import app.banner.BannerConfig
import app.banner.BannerHost
import app.onboarding2.BackgroundImage
import com.hk.draberex.startpage.startpage.dotsindicator.SimpleDotsIndicator
import databinding.ActionPageBinding

/** The start pages' native ad request: the builder's default (a medium native). */
fun AdManagerHolder.getNativeConfig(): BannerConfig = AdManagerHolder.ImageRequestBuilder.defaultConfig()

fun AdManagerHolder.getBannerConfig(): BannerConfig = AdManagerHolder.ImageRequestBuilder.defaultConfig()

val BannerConfig.type: AdSize2 get() = adSize

fun BannerHost.load(onLoadDone: AdCallback2) = loadAd(onLoadDone)

fun AdEventLogger.setAdType(type: AdType, screen: String) = logShown(type, screen)

fun ImpressionEvent.setActionName(name: String): ImpressionEvent = setEventName(name)

fun ScreenTracker.trackScreen() = trackImpression()

fun AdLoadWithTimeout.start(onDone: AdCallback2) = load(onDone)

fun bindActionPage(
    page: ActionPageBinding,
    insets: Insets,
    backgroundRes: Int?,
    backgroundImage: BackgroundImage?,
    textColorRes: Int?,
    textStyle: Typeface?,
    prepareText: String,
    prepareAnimDark: Int?,
    prepareAnimLight: Int?,
) = page.bindActionPage(insets, backgroundRes, null, textColorRes, textStyle, prepareText, prepareAnimDark, prepareAnimLight)

suspend fun showActionPage(page: ActionPageBinding, show: Boolean, delay: Long) =
    page.showActionPage(isNative = show, timeLoadInter = delay)

/** The start pages' form: dot width and spacing, and the two dot colours. */
fun SimpleDotsIndicator.configure(
    itemWidthPx: Int,
    itemMarginPx: Int,
    selectedColor: Int,
    unselectedColor: Int,
    widthFactor: Float = 1.0f,
    heightFactor: Float = 1.0f,
    gravity: Int = Gravity.START
) = configure(itemWidthPx, itemMarginPx, unselectedColor, selectedColor, widthFactor, heightFactor, gravity)
