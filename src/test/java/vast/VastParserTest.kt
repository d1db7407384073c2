/*
 * Checks VastParser on bid markup given as a string and as a stream. A full inline ad maps to its
 * version, title, impression, error URL and the linear creative's duration and skip offset. Blank
 * or null input fails with EmptyResponseException, and markup cut off mid-document ends in a
 * ParseFailure.
 */
package vast

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastParserTest {
    private val inline = """
        <VAST version="4.0">
          <Ad id="a1">
            <InLine>
              <AdSystem>Test</AdSystem>
              <AdTitle>Title</AdTitle>
              <AdServingId>s1</AdServingId>
              <Impression><![CDATA[https://t.example/imp]]></Impression>
              <Error>https://t.example/err?c=[ERRORCODE]</Error>
              <Creatives>
                <Creative id="c1">
                  <Linear skipoffset="00:00:05">
                    <Duration>00:00:15</Duration>
                    <MediaFiles>
                      <MediaFile delivery="progressive" type="video/mp4" width="640" height="360">https://cdn.example/v.mp4</MediaFile>
                    </MediaFiles>
                  </Linear>
                </Creative>
              </Creatives>
            </InLine>
          </Ad>
        </VAST>
    """.trimIndent()

    @Test
    fun parsesAnInlineAdFromBidMarkup() {
        // If parsing fails, this cast throws ClassCastException, which fails the test.
        val result = VastParser().parseFromAdm(inline) as ParseSuccess
        assertEquals("4.0", result.response.version)
        val ad = result.response.ads.single().inline!!
        assertEquals("Title", ad.adTitle)
        assertEquals("https://t.example/imp", ad.impressions.single().url)
        // Error URLs are kept as written, with the [ERRORCODE] macro left in place.
        assertEquals(listOf("https://t.example/err?c=[ERRORCODE]"), ad.errorUrls)
        val linear = ad.creatives.single().linear!!
        assertEquals("00:00:15", linear.duration)
        // Duration and skipoffset stay as their text, such as 00:00:05, and are not turned into
        // numbers.
        assertEquals("00:00:05", linear.skipOffset)
    }

    @Test
    fun blankOrMissingInputIsAnEmptyResponse() {
        // Whitespace-only markup counts as empty, and so does a null stream passed to parse.
        assertTrue((VastParser().parseFromAdm("  ") as ParseFailure).error is EmptyResponseException)
        assertTrue((VastParser().parse(null) as ParseFailure).error is EmptyResponseException)
    }

    @Test
    fun truncatedMarkupFailsInsteadOfHanging() {
        // The input stops after the opening InLine tag, with no closing tags, so the parser
        // reaches the end of the stream mid-element.
        val result = VastParser().parse("<VAST version=\"4.0\"><Ad id=\"a1\"><InLine>".byteInputStream())
        assertTrue(result is ParseFailure)
    }
}
