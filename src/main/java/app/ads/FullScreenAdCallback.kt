package app.ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import java.util.function.Consumer

/**
 * Routes the full-screen ad events of an interstitial, app-open or rewarded ad to the given actions.
 */
class FullScreenAdCallback(
    private val onDismissedAction: Runnable,
    private val onFailedAction: Consumer<AdError>,
    private val onShownAction: Runnable,
    private val onClickedAction: Runnable,
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() = onDismissedAction.run()

    override fun onAdFailedToShowFullScreenContent(adError: AdError) = onFailedAction.accept(adError)

    override fun onAdShowedFullScreenContent() = onShownAction.run()

    override fun onAdClicked() = onClickedAction.run()
}
