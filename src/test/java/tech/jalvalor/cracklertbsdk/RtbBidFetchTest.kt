/*
 * Loads one ad of each RTB format in the same test while no bid server answers, and expects each
 * listener to report a load failure with the message No Fill. The shared events list gets one
 * entry per load, so three entries means all three loads have ended.
 */
package tech.jalvalor.cracklertbsdk

import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd

/** Each format's load asks the RTB bid server for a bid; with no bid coming back (no server here) each reports no fill. */
@RunWith(RobolectricTestRunner::class)
class RtbBidFetchTest {
    private val events = CopyOnWriteArrayList<String>()

    @Test
    fun eachFormatReportsNoFillWhenNoBidComes() {
        val app = RuntimeEnvironment.getApplication()
        CrackleRtbSdk.init(app) {}
        CrackleRtbBannerView(app, false).apply {
            setAdUnit("unit")
            setAdSizes(listOf(AdSize.BANNER))
            setListener(bannerListener(events))
        }.loadAndShowAd(1000)
        CrackleRtbInterstitialAd("unit", false).apply { setListener(interstitialListener(events)) }.load(app, 0.5, 5000)
        CrackleRtbRewardedAd("unit", false).apply { setListener(rewardedListener(events)) }.load(app, 0.5, 5000)
        until("the three loads") { events.size == 3 }
        // Order is not compared beyond content, because all three entries are the same string.
        assertEquals(List(3) { "loadFailed No Fill" }, events)
    }
}
