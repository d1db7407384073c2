/*
 * Tests AuctionPricing.sortSspSelection, NoFillTracker, SspFreqCap and FrequencyCap, the checks
 * that decide whether an SSP or an ad unit may be asked for another load. The SSPs are dynamic
 * proxies built from a name alone. All five stores that the tests touch are shared objects, so the
 * After method resets each one to keep the tests independent.
 */
package ads.cache

import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.FreqCap
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.RuleConfig
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.core_sdk.ssp.SSP

/** The rules that decide whether an SSP is asked for an ad: no-fill cap, per-SSP and per-unit frequency caps. */
@RunWith(RobolectricTestRunner::class)
class SspSelectionRulesTest {
    /**
     * hashCode and toString derive from the name; every other method except getName returns null.
     */
    private fun ssp(name: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSP::class.java)) { _, m, _ ->
        when (m.name) { "getName" -> name; "hashCode" -> name.hashCode(); "toString" -> name; else -> null }
    } as SSP

    /**
     * Builds the list type that the config and unit take, around a CopyOnWriteArrayList holding
     * the given items.
     */
    private fun <T> list(vararg items: T) = CopyOnWriteList(CopyOnWriteArrayList(items.toList()))

    @After
    fun clear() {
        AdCacheManager.config = SdkConfig()
        NoFillTracker.noFillCounts.clear()
        SspFreqCap.freqCapLoads.clear()
        FrequencyCap.store = FreqCap()
        AuctionPricing.sortedSspCache.clear()
    }

    @Test
    fun anSspIsSkippedOnceWhenItsNoFillsReachTheUnitCapAndTheFillClearsTheCount() {
        AdCacheManager.config = SdkConfig(d = list("s3"))
        val unit = AdUnitInfo(b = "unit-nf", cp = 2)
        val s3 = ssp("s3")
        val s10 = ssp("s10")
        // Runs a selection for one request id and keeps only the names of the SSPs it returns.
        fun asked(requestId: String) = AuctionPricing.sortSspSelection(listOf(s3, s10), unit, requestId, InAppBid(), 1.0).map { it.ssp.getName() }.toSet()

        NoFillTracker.incrementNoFill(unit, "s3")
        assertEquals(setOf("s3", "s10"), asked("r1"))
        NoFillTracker.incrementNoFill(unit, "s3")
        // The second no-fill brings s3's count to 2, and request r2 leaves s3 out; r3 includes it
        // again, so the skip lasts one request.
        assertEquals(setOf("s10"), asked("r2"))
        assertEquals(setOf("s3", "s10"), asked("r3"))

        // A fill clears the count; an SSP not in the config's no-fill list is never counted.
        NoFillTracker.incrementNoFill(unit, "s3")
        NoFillTracker.clearNoFill(unit, "s3")
        NoFillTracker.incrementNoFill(unit, "s3")
        repeat(3) { NoFillTracker.incrementNoFill(unit, "s10") }
        // Clearing and then recording one more no-fill leaves s3 at 1, below the 2 that caused the
        // skip, so both SSPs are asked.
        assertEquals(setOf("s3", "s10"), asked("r4"))
    }

    @Test
    fun frequencyCapsStopLoadsWithinTheirWindow() {
        // Per SSP: maxLoads (priority) loads per limit seconds; maxLoads 0 always caps, no rule never caps.
        val unit = AdUnitInfo(b = "unit-fc", l = 1, m = 60, q = list(RuleConfig(name = "s3", priority = 2, limit = 60), RuleConfig(name = "s14", priority = 0)))
        SspFreqCap.recordLoad(unit, "s3")
        assertFalse(SspFreqCap.isFreqCapped(unit, "s3"))
        SspFreqCap.recordLoad(unit, "s3")
        // The two recorded loads reach s3's priority of 2 within its 60-second limit.
        assertTrue(SspFreqCap.isFreqCapped(unit, "s3"))
        assertTrue(SspFreqCap.isFreqCapped(unit, "s14"))
        SspFreqCap.recordLoad(unit, "s10")
        assertFalse(SspFreqCap.isFreqCapped(unit, "s10"))

        // Per unit: freqCap (l) loads per window (m seconds); a capped cache call still completes.
        var loads = 0
        var completed = 0
        // check runs one unit-level cap check; the fourth argument counts completions and the
        // trailing lambda counts loads that went ahead.
        val check = { cacheCall: Boolean -> FrequencyCap.checkFrequencyCap(unit, cacheCall, AtomicBoolean(), { completed++ }, {}) { loads++ } }
        check(false)
        // Records one load, reaching the unit's cap of 1 (l = 1), so the next two checks are
        // capped.
        FrequencyCap.updateFrequencyCap(unit.freqCap, unit.adUnitId)
        check(false)
        check(true)
        // Only the first check loaded, and of the two capped checks only the cache call completed.
        assertEquals(1, loads)
        assertEquals(1, completed)
        // A negative cap turns the unit's capping off.
        FrequencyCap.checkFrequencyCap(AdUnitInfo(b = "unit-fc", l = -1), false, AtomicBoolean(), {}, {}) { loads++ }
        assertEquals(2, loads)
    }

    @Test
    fun anInHouseBidWithoutACapFieldIsNotCapped() {
        // The JSON has only b, c and o, and it decodes without any cap field.
        val bid = Json.decodeFromString(InHouseBidItem.serializer(), """{"b":"ban","c":"ih-1","o":1}""")
        assertFalse(FrequencyCap.isInHouseFrequencyCapped(bid))
    }
}
