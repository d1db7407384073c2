package app.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** Interstitial load callback that hands the ad to [onLoaded] or reports [onFailed]. */
class InterstitialLoadCallback(
    private val onLoaded: (InterstitialAd) -> Unit,
    private val onFailed: () -> Unit,
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) = onLoaded(ad)

    override fun onAdFailedToLoad(loadAdError: LoadAdError) = onFailed()
}
