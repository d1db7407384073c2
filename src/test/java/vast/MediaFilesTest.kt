/*
 * Checks that a MediaFiles holding one media file, a mezzanine, one interactive file and one
 * caption file survives a Parcel round trip. The copy is rebuilt through MediaFiles.CREATOR and
 * must be equal to the original, null fields included.
 */
package vast

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaFilesTest {
    @Test
    fun survivesAParcelRoundTrip() {
        val files = MediaFiles(
            listOf(MediaFile("m1", Delivery.PROGRESSIVE, "video/mp4", 640, 360, null, 800, null, null, true, null, 1234L, null, null, "https://cdn.example/v.mp4")),
            Mezzanine(null, Delivery.PROGRESSIVE, "video/mp4", 1920, 1080, null, null, null, "https://cdn.example/m.mp4"),
            // A VPAID file without a type attribute, as the parser keeps it.
            listOf(InteractiveCreativeFile(null, "VPAID", "https://cdn.example/i.js", true)),
            listOf(ClosedCaptionFile("text/vtt", "en", "https://cdn.example/c.vtt"))
        )
        val parcel = Parcel.obtain()
        files.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so it is reset to 0. Without the
        // reset, the CREATOR would find nothing left to read.
        parcel.setDataPosition(0)
        assertEquals(files, MediaFiles.CREATOR.createFromParcel(parcel))
        // recycle hands the Parcel back to the pool, and it must not be used after this.
        parcel.recycle()
    }
}
