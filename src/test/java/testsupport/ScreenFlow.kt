package testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper for [ms] of its clock, in 200 ms steps, while the wall clock passes too. */
fun idleMain(ms: Long) = repeat((ms / 200).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(5) }

/** Opens [intent]'s screen, does what the user does there, waits (up to 30 s) until it leaves, and gives the screen it opened. */
fun followScreen(intent: Intent, user: (Activity) -> Unit = {}): Intent {
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    idleMain(400)
    user(activity)
    val deadline = System.currentTimeMillis() + 30_000
    while (!activity.isFinishing && System.currentTimeMillis() < deadline) idleMain(200)
    return shadowOf(activity).nextStartedActivity
}
