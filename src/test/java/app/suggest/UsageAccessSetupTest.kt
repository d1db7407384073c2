/*
 * Calls UsageSuggestionData.openUsageAccessSettings from a plain activity and reads the two
 * intents it starts. It then launches GuideLineActivity from the guide intent to check that the
 * guide's title shows and that a tap closes it. A second test shows the guide finishing at once
 * for a guide_permission value it does not handle.
 */
package app.suggest

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import com.pritebex.fastlauncher.R
import com.pritebex.smartsearch.scanner.GuideLineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Asking for usage access opens the system's Usage Access settings with the tap-to-close guide over it. */
@RunWith(RobolectricTestRunner::class)
class UsageAccessSetupTest {
    @Test
    fun opensUsageAccessSettingsThenTheGuideWhichATapCloses() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        UsageSuggestionData.openUsageAccessSettings(host)

        // Starts are read in the order they were recorded, so the guide intent must have been
        // started before the settings intent.
        val guideIntent = shadowOf(host).nextStartedActivity
        val settings = shadowOf(host).nextStartedActivity
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.action)
        // The settings intent names this app through a "package:" URI.
        assertEquals("package:" + host.packageName, settings.dataString)
        assertEquals(GuideLineActivity::class.java.name, guideIntent.component?.className)
        assertEquals(1, guideIntent.getIntExtra("guide_permission", -1))

        val guide = Robolectric.buildActivity(GuideLineActivity::class.java, guideIntent).setup().get()
        val texts = mutableListOf<CharSequence>()
        // Walks the whole view tree from the decor view and gathers the text of every TextView, so
        // the title is found wherever the layout places it.
        fun collect(v: android.view.View) { if (v is TextView) texts += v.text; if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(guide.window.decorView)
        assertTrue(texts.contains(guide.getString(R.string.guideTitle)))
        // The tap goes to the first child of the content frame, which is the root of the guide's
        // own layout.
        guide.window.decorView.findViewById<android.view.View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theGuideClosesAtOnceWithoutAKnownPermission() {
        val guide = Robolectric.buildActivity(GuideLineActivity::class.java, Intent().putExtra("guide_permission", 5)).setup().get()
        assertTrue(guide.isFinishing)
    }
}
