/*
 * Checks that MacroReplacer fills each macro encoded to match its brackets, uses defaults where
 * AdContext has no value, and leaves an unknown macro untouched.
 */
package vast

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MacroReplacerTest {
    @Test
    fun eachMacroIsFilledAtTheEncodingLevelOfItsBracketsWithDefaultsForWhatTheAdDoesNotKnow() {
        val context = AdContext().apply { clickPosition = "12,34" }
        // The CLIENTUA brackets are encoded twice (%255B), so the slash in the filled value comes
        // out as %252F. The lowercase [reason] still gets the default -1.
        val url = "https://t.example/c?p=[CLICKPOS]&e=%5BERRORCODE%5D&ua=%255BCLIENTUA%255D&r=[reason]&x=[UNKNOWN]"
        assertEquals(
            listOf("https://t.example/c?p=12,34&e=900&ua=SampleRTBSDK%252F1.0%2520SampleRTBSDKVast%252F2.2.20&r=-1&x=[UNKNOWN]"),
            MacroReplacer.replaceMacrosInUrls(listOf(url), context),
        )
    }
}
