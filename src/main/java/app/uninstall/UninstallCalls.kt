package app.uninstall

import ads.nativecache.NativeCacheType
import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.ads.callback.AdCallback2
import app.ads.callback.BaseAdsScreen
import app.ads.callback.NativeAdType
import app.inter.AdShower

/** The remove-launcher pages' native ad: [type] from [style]'s source, in [container]. */
fun BaseAdsScreen.showNativeAd(container: FrameLayout, type: NativeAdType, style: NativeCacheType) =
    renderAds(container, type, style)

/** Replaces this page by [fragment] in the same container; Back comes back here. */
fun Fragment.navigate(fragment: Fragment, applyNavOptions: FragmentTransaction.() -> FragmentTransaction = { this }) {
    parentFragmentManager.beginTransaction().applyNavOptions()
        .replace(id, fragment).addToBackStack(null).commit()
}

/** Starts loading the interstitial for [screen]. */
fun AdShower.load(screen: String) {
    setPlacement(screen)
    loadInter(null)
}

/** [callback] runs once the interstitial has loaded, or could not. */
fun AdShower.addCallback(callback: AdCallback2) = loadInter(callback)

/** Shows the interstitial over [activity] when one is ready, then runs [next]. */
fun AdShower.observe(activity: Activity, next: AdCallback2) = showInter(activity, "", next)
