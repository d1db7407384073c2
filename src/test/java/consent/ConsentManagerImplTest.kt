package consent

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The splash waits on the consent flow: it must go on exactly once, after the form, and not again when the timeout passes. */
@RunWith(RobolectricTestRunner::class)
class ConsentManagerImplTest {
    @Test
    fun theFlowCompletesOnceAndAdsMayBeRequested() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val consent = ConsentManagerImpl(activity)
        var completed = 0
        consent.gatherConsent(activity) { completed++ }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(1, completed)
        assertTrue(consent.canRequestAds())
    }
}
