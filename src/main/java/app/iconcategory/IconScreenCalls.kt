package app.iconcategory

import android.content.Intent
import app.ads.callback.BaseFragment

/** Opens the preview or banner screen with the screens' interstitial rule (BaseAdsScreen.launchWithAds). */
fun BaseFragment.launchActivity(intent: Intent) = launchWithAds(intent)
