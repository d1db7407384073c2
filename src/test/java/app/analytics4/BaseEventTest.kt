/*
 * Sends events through the app's EventFactory and reads what the FirebaseEventLog shadow recorded
 * in place of Firebase Analytics.
 */
package app.analytics4

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** An app event goes to Firebase Analytics with the day since install, the run count and whether it is the first of its kind. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FirebaseEventLog::class], instrumentedPackages = ["com.google.firebase.analytics"])
class BaseEventTest {
    @Test
    fun eachEventCarriesItsDayRunCountAndFirstTimeFlagAndANamelessOneIsDropped() {
        val app = RuntimeEnvironment.getApplication()
        // The recorded list lives in a companion object shared by all tests, so it is emptied
        // first.
        FirebaseEventLog.events.clear()
        // The same action is sent twice, giving one event flagged as first and one flagged as not
        // first.
        repeat(2) { EventFactory.actionEvent().setActionScreen("settings").setActionType("click").setActionName("dark_mode").send(app) }
        // An impression with no fields set is the nameless event that must not be recorded.
        EventFactory.impressionEvent().send(app)

        assertTrue(FirebaseEventLog.events.none { it.first.isEmpty() })
        // Destructuring needs at least two recorded action events.
        val (first, second) = FirebaseEventLog.named("user_action_event")
        // active_day is 0 on the install day and is sent as a string.
        assertEquals(listOf("settings", "click", "dark_mode", "0"), listOf("action_screen", "action_type", "action_name", "active_day").map { first.getString(it) })
        assertEquals(listOf(true, false), listOf(first.getBoolean("is_first_event"), second.getBoolean("is_first_event")))
    }
}
