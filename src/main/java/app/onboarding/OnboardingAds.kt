package app.onboarding

import ads.core.AdEventLogger
import ads.provider.StartInterLoadManager
import android.app.Activity
import app.ads.callback.AdCallback
import app.ads.callback.AdCallback2
import app.ads.callback.AdLoadWithTimeout
import app.ads2.FullScreenAdPresenter
import app.inter.AdShower
import kotlinx.coroutines.CompletableDeferred

/** Loads every ad and resumes when all have loaded or the timeout has passed. */
suspend fun AdLoadWithTimeout.awaitLoaded() {
    val done = CompletableDeferred<Unit>()
    load { done.complete(Unit) }
    done.await()
}

fun AdLoadWithTimeout.loadThen(onDone: AdCallback2) = load(onDone)

/** Shows the start interstitial, then runs [nextAction]. */
fun AdShower.showAd(activity: Activity, nextAction: AdCallback2) = StartInterLoadManager(this).show(activity, nextAction)

/** Shows the native-full ad; [onAdsClose] is told whether it was shown. */
fun FullScreenAdPresenter.showAdDefault(activity: Activity, onAdsClose: AdCallback) = showAd(activity, onAdsClose)

/** A screen that opens starts with no ad on record. */
fun AdEventLogger.logScreen(screen: String) = startScreen(screen)

/** Lets go of the native-full ad this screen held. */
fun FullScreenAdPresenter.release() = destroy()
