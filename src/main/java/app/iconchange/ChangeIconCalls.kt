package app.iconchange

import android.content.Intent
import android.content.pm.LauncherActivityInfo
import android.graphics.Bitmap
import app.apps.model.AppItem
import app.iconconfig.IconConfig
import app.openads.AppOpenManager
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherModel
import com.lanrivio.ralvetra.view.activateAds
import app.ads.callback.BaseFragment

/** Runs the action once the screen's interstitial (if one is due) is done. */
fun BaseFragment.showAdThen(action: () -> Unit) = showInterstitialInternal { action() }

/** Opens the screen directly, with no interstitial before it. */
fun BaseFragment.startAppWithoutAds(intent: Intent) = startActivity(intent)

/** A screen that opens starts with no ad on its record. */
fun BaseFragment.setupFragment() = activateAds()

/** Leaving for the system settings does not bring the app-open ad on return. */
fun AppOpenManager.suppressNextResumeAd() = markSkipNextForeground()

/** The launcher's model takes the package-change calls that reload its apps. */
fun LauncherAppState.getPackageCallbacks(): LauncherModel = model

val AppItem.activityInfo: LauncherActivityInfo get() = info

/** The icon is shown at its own size (not a picked bitmap to scale up). */
var AppItem.isCustom: Boolean
    get() = isFallback
    set(value) { isFallback = value }

/** The bitmap the user picked for the app, stored in the config's icon column. */
var IconConfig.customIcon: Bitmap?
    get() = icon
    set(value) { icon = value }
