/*
 * Checks the hidden-apps screen against the real icon config repository. A config is written
 * before the screen starts. The screen must then request authentication and keep its list without
 * an adapter until a successful result comes back. After that it shows either the loaded entry or,
 * when the entry's package is not installed, the empty view. Loading and saving run off the main
 * thread, so every wait polls with the main looper idled, letting posted results reach the views.
 */
package com.pritebex.fastlauncher.settings.hiddenapp

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.iconconfig.IconConfig
import app.iconconfig.IconConfigRepository
import com.android.launcher3.LauncherFlags
import com.android.launcher3.authenticate.AuthenticateActivity
import com.pritebex.fastlauncher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Hidden apps: listed only after the device check succeeds; a tap shows the app again. */
@RunWith(RobolectricTestRunner::class)
class HiddenAppActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The shared repository the screen reads, so configs written here are what the activity lists.
     */
    private val repository = IconConfigRepository.getInstance(context)

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each turn so background
     * results are delivered. The final assert fails the test if the condition never held.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertTrue(done())
    }

    /**
     * Depth-first search for the first view, itself included, that has a click listener; a leaf
     * without one gives null. This finds the tappable part of a row without knowing the row's
     * layout.
     */
    private fun View.firstClickable(): View? = if (hasOnClickListeners()) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstClickable() } }

    @Test
    fun afterTheCheckTheHiddenAppIsListedAndATapShowsItAgain() {
        // Uses the test app's own package, so the entry refers to a package that exists here,
        // unlike the second test.
        val intent = LauncherFlags.launchIntentFor(ComponentName(context.packageName, "${context.packageName}.Main"))
        // The write finishes before the activity is built, so the screen's first load sees it.
        runBlocking(Dispatchers.IO) { repository.upsertConfig(IconConfig(intent, null, null, true)) }

        val hidden = Robolectric.buildActivity(HiddenAppActivity::class.java).setup().get()
        // Starting the screen requests authentication for a result; the returned record carries
        // the intent needed to feed a result back.
        val check = shadowOf(hidden).nextStartedActivityForResult
        assertEquals(AuthenticateActivity::class.java.name, check.intent.component!!.className)
        val list = hidden.findViewById<RecyclerView>(R.id.recyclerView)!!
        // With no adapter yet, nothing is listed before the check succeeds.
        assertEquals(null, list.adapter)

        // Delivers RESULT_OK with the success extra set to true, which is what lets loading
        // proceed.
        shadowOf(hidden).receiveResult(check.intent, Activity.RESULT_OK, Intent().putExtra("extra_authenticate_success", true))
        waitFor { list.adapter?.itemCount == 1 }
        // The manual measure and layout give the RecyclerView a 1080 by 1920 area, so it creates
        // row views. Without this step, getChildAt(0) would be null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).firstClickable()!!.performClick()
        // The tap is expected to remove the config. The removal happens in the background, so the
        // test polls until the repository is empty.
        waitFor { runBlocking(Dispatchers.IO) { repository.loadAllConfigsSuspend().isEmpty() } }
    }

    @Test
    fun whenEveryHiddenAppIsUninstalledTheEmptyViewShows() {
        // A package that is not installed in the test environment, so the screen should drop the
        // entry when it loads.
        val intent = LauncherFlags.launchIntentFor(ComponentName("org.example.gone", "org.example.gone.Main"))
        runBlocking(Dispatchers.IO) { repository.upsertConfig(IconConfig(intent, null, null, true)) }

        val hidden = Robolectric.buildActivity(HiddenAppActivity::class.java).setup().get()
        val check = shadowOf(hidden).nextStartedActivityForResult
        shadowOf(hidden).receiveResult(check.intent, Activity.RESULT_OK, Intent().putExtra("extra_authenticate_success", true))
        // The loading view going away marks the end of the load; only then are the item count and
        // the empty view checked.
        waitFor { hidden.findViewById<View>(R.id.loadingView)!!.visibility == View.GONE }
        assertEquals(0, hidden.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter!!.itemCount)
        assertEquals(View.VISIBLE, hidden.findViewById<View>(R.id.emptyView)!!.visibility)
    }
}
