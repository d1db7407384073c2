package app.wallpaper.util

import app.ads3.AdManager
import android.app.Activity
import ads.provider.AdManagerProvider
import app.config2.RewardHelper

/** The reward helpers' companion, under the name the unlock screens reach it by. */
val RewardHelper.Factory.factory: RewardHelper.Factory get() = this

/** Rewards count against a daily maximum only while the max-reward check is on. */
fun RewardHelper.Factory.isActive(): Boolean = isMaxRewardCheckEnabled()

fun RewardHelper.Factory.getHelper(screen: String): RewardHelper = forScreen(screen)

/** The most rewarded ads a user may watch, and how many were watched. */
val AdManager.queueNativeManagers: Int get() = getTotalCount()

val AdManager.rewardCount: Int get() = getShownCount()

fun AdManager.getMaxRewardCount(): Int = getTotalCount()

fun AdManager.rewardCountFlow() = adCountFlow

/** The app's rewarded unlocks are rewarded videos, not rewarded interstitials. */
fun RewardHelper.Factory.isRewardedInterstitial(): Boolean = false

/** Asks for a rewarded ad: once it was watched and closed, [onSuccess] then [onClosed]; nothing when it could not be. */
fun RewardHelper.requestReward(activity: Activity, onSuccess: () -> Unit, onClosed: () -> Unit) =
    requestReward(activity, onNextAction = { onSuccess(); onClosed() })

/** A subscriber of the premium tier (billing answers whether one is). */
fun RewardHelper.Factory.isProUser(): Boolean = AdManagerProvider.getInstance().consentChecker.isSubscribed()
