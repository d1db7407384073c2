/*
 * Drives WorldClockRepository through one session: the defaults are added, then two clocks are
 * added and one is removed, and the zone ids from sortedWorldClocks are read after each step. The
 * device zone is pinned first so that the default list is predictable.
 */
package com.lanrivio.clockios.lib.world_clock.data

import app.clock.util.FreshProcess
import model.ItemData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class WorldClockRepositoryTest {
    @get:Rule val fresh = FreshProcess()
    @Test
    fun defaultsComeOnceWithTheDeviceCityAndAddedClocksAreKeptInOrderUntilRemoved() = runBlocking {
        // Kolkata is none of the three fixed defaults, so the expected set holds four distinct
        // zones.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        // As Android's TimeZone.setDefault does (the JVM's does not): ICU's default, cached by an earlier test, follows.
        android.icu.util.TimeZone.setICUDefault(null)
        val repository = WorldClockRepository.getInstance(RuntimeEnvironment.getApplication())
        assertTrue(repository.addDefaultWorldClocks())
        // Defaults are added only once; the repeat call reports false.
        assertFalse(repository.addDefaultWorldClocks())
        val zones = repository.sortedWorldClocks().map { it.timezoneId }
        // Compared as a set, so only which zones are present is checked, not their order.
        assertEquals(setOf("Asia/Kolkata", "Europe/Paris", "America/New_York", "Europe/London"), zones.toSet())

        assertTrue(repository.addWorldClock(ItemData("Australia/Sydney", "Sydney", "Australia")))
        assertTrue(repository.addWorldClock(ItemData("Asia/Dubai", "Dubai", "UAE")))
        // Dubai, the newer clock, comes before Sydney among the last two.
        assertEquals(listOf("Asia/Dubai", "Australia/Sydney"), repository.sortedWorldClocks().map { it.timezoneId }.takeLast(2))

        // A new ItemData with the same fields is enough to remove the clock.
        assertTrue(repository.removeWorldClock(ItemData("Australia/Sydney", "Sydney", "Australia")))
        assertEquals(listOf("Asia/Dubai"), repository.sortedWorldClocks().map { it.timezoneId }.takeLast(1))
    }
}
