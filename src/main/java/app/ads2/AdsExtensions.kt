package app.ads2

import android.app.Activity

/**
 * Runs [nextAction] right away when [FullScreenAdPresenter.isAdAvailable] is true,
 * otherwise after the ad is closed.
 */
fun FullScreenAdPresenter.showAdThenRun(
    activity: Activity,
    nextAction: () -> Unit,
) {
    // When no ad is available, the action waits for the close callback.
    if (!isAdAvailable()) {
        showAd(
            activity = activity,
            onAdsClose = {
                nextAction()
            },
            onAdOpenFromOtherApp = false,
        )
    } else {
        // Runs right away, and no ad is shown on this path.
        nextAction()
    }
}
