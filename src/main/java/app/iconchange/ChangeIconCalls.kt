package app.iconchange

import android.content.Intent
import app.ads.callback.BaseFragment

/** Runs the action once the screen's interstitial (if one is due) is done. */
fun BaseFragment.showAdThen(action: () -> Unit) = showInterstitialInternal { action() }

/** Opens the screen directly, with no interstitial before it. */
fun BaseFragment.startAppWithoutAds(intent: Intent) = startActivity(intent)
