/*
 * Implements AdShowable without any ad, so it never shows anything and reports each load as done
 * straight away.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ads.callback.AdCallback2
import app.banner.BannerConfig

/**
 * No-op [AdShowable].
 */
class NoOpAdProvider : AdShowable {

    override fun setAdId(adId: String?) { }

    override fun init(context: Context, adId: String, configKey: String) { }

    override fun setEnabled(enabled: Boolean) { }

    override fun release() { }

    override fun recordShowTime(time: Long) { }

    /**
     * Because this returns false, the default show() in AdShowable never registers recordShowTime
     * through DisplayUtils.runOnDestroy.
     */
    override fun showAd(
        time: Long,
        activity: Activity,
        appContainer: ViewGroup,
        bannerConfig: BannerConfig?,
        anchorViews: List<View>,
    ): Boolean = false

    override fun loadAd(onLoadDone: AdCallback2) {
        // Called synchronously, before loadAd returns, since there is nothing to fetch.
        onLoadDone.onDone()
    }
}
