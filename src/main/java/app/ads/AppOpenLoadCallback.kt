package app.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/** App-open load callback that hands the ad to [onLoaded] or reports [onFailed]. */
class AppOpenLoadCallback(
    private val onLoaded: (AppOpenAd) -> Unit,
    private val onFailed: () -> Unit,
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) = onLoaded(ad)

    override fun onAdFailedToLoad(loadAdError: LoadAdError) = onFailed()
}
