package app.wallpaper.util

import app.ads3.AdManager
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
