package ads.cache

import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppListener
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ssp.SSP

/** The in-app bid cache: expired bids dropped, a network with a live cached bid not asked again, the best bid served once. */
@RunWith(RobolectricTestRunner::class)
class BidManagerTest {
    private val unit = AdUnitInfo(b = "unit-bid", c = "/9/bid")
    private val asked = mutableListOf<Double>()
    private val now = System.currentTimeMillis()

    /** SSP "3" whose bid answer puts a 3.0 bid for the unit in the queue. */
    private val ssp = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSP::class.java)) { _, m, args ->
        when (m.name) {
            "getName" -> "3"
            "getBid" -> {
                asked += args[3] as Double
                BidManager.bidQueue.add(InAppBid(3.0, now + 60_000, "unit-bid", "3"))
                (args[8] as CrackleInAppListener).zzbv()
            }
            else -> if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        }
    } as SSP

    private fun requestBid(): InAppBid? {
        var served: InAppBid? = null
        BidManager.requestBids(RuntimeEnvironment.getApplication(), listOf(SspFloorPrice(ssp, 1.0)), listOf(AdFormat.I), unit, false, {}) { served = it }
        return served
    }

    @After
    fun clear() = BidManager.bidQueue.clear()

    @Test
    fun aLiveCachedBidIsServedOnceWithoutAskingItsNetworkAndExpiredBidsAreDropped() {
        val other = InAppBid(9.0, now + 60_000, "unit-other", "3")
        BidManager.bidQueue.addAll(listOf(InAppBid(5.0, now - 1, "unit-bid", "3"), InAppBid(2.0, now + 60_000, "unit-bid", "3"), InAppBid(1.5, now + 60_000, "unit-bid", "3"), other))
        assertEquals(2.0, requestBid()!!.price, 0.0)
        assertEquals(emptyList<Double>(), asked)
        assertEquals(listOf(1.5, 9.0), BidManager.bidQueue.map { it.price })

        // With no live bid of its own the network is asked, at a floor no lower than the cached bid.
        BidManager.bidQueue.clear()
        BidManager.bidQueue.add(other)
        assertEquals(3.0, requestBid()!!.price, 0.0)
        assertEquals(listOf(1.0), asked)
        assertEquals(listOf(other), BidManager.bidQueue.toList())
    }
}
