/*
 * Opens RalveTraActivity with no tab extra after pointing it at the test theme server. Polls the
 * main looper until some list in the view tree holds at least four items. The polling loop has the
 * same shape as TestThemeServer.await.
 */
package com.lanrivio.ralvetra.theme_pack

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import com.lanrivio.ralvetra.TestThemeServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The themes hub opens on its Themes tab and lists the theme packs that the theme server holds. */
@RunWith(RobolectricTestRunner::class)
class RalveTraThemeListTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Collects every RecyclerView depth-first, nested lists included, each list before the lists
     * inside it.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view) + (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun themesTabListsTheServersThemePacks() {
        TestThemeServer.pointAt(context)
        val activity = Robolectric.buildActivity(RalveTraActivity::class.java).setup().get()
        val root = activity.window.decorView
        val deadline = System.currentTimeMillis() + 15_000
        // Any list with four or more items passes. Only the count is checked, not the item types.
        fun themesShown() = lists(root).any { (it.adapter?.itemCount ?: 0) >= 4 }
        // Each round advances the looper by 50 ms and sleeps 20 ms, for at most 15 s.
        while (!themesShown() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
        }
        assertTrue("the four theme packs of the server are listed", themesShown())
    }
}
