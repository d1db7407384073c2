/*
 * Exercises the search settings screen. Every listed switch must be shown, have a height and carry
 * a readable label. Turning switches off must clear their LauncherFlags values. With usage access
 * denied through AppOpsManager, turning smart suggestions on must show a dialog whose decline
 * button turns the switch and the flag back off. The second test denies access before the screen
 * opens, to check that a setting that is already on does not prompt at launch. Views are found by
 * their text through recursive helpers, so the tests do not depend on how the layout is nested.
 */
package com.pritebex.fastlauncher.settings.search

import android.app.AppOpsManager
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.android.launcher3.LauncherFlags
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The search settings: each switch stores its source's flag; smart suggestions without usage access ask for it, and declining turns them off. */
@RunWith(RobolectricTestRunner::class)
class SearchSettingActivityTest {
    /**
     * Application context that the flags are read through.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; views
     * that are neither a TextView nor a ViewGroup give null.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun switchesStoreTheirFlagsAndDecliningUsageAccessTurnsSmartSuggestionsOff() {
        val settings = Robolectric.buildActivity(SearchSettingActivity::class.java).setup().get()
        // Every switch row that the code does not hide is shown and says what it is: the switch's own text, or a title in
        // the row that holds the switch.
        fun View.label(): CharSequence? = when (this) {
            is TextView -> text.takeIf { it.isNotBlank() }
            is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).label() }
            else -> null
        }
        // The seven switch ids the screen must show; a missing id fails at the !! below.
        for (id in listOf(R.id.app_suggestions, R.id.smart_suggestions_setting, R.id.search_history, R.id.discovery_switch,
                R.id.contacts_switch, R.id.calendar_switch, R.id.gallery_switch)) {
            val switch = settings.findViewById<SwitchCompat>(id)!!
            // The switch's direct parent stands for its row.
            val row = switch.parent as View
            // A label may come from the switch itself or from its row. The row does not count when
            // the parent is the whole section, since any title in the section would then pass for
            // every switch.
            assertTrue(switch.isShown && switch.height > 0 && (switch.label() != null || row.id != R.id.section && row.label() != null))
        }
        // Setting isChecked fires each switch's change listener, which writes the flags read
        // below.
        for (id in listOf(R.id.search_history, R.id.gallery_switch, R.id.contacts_switch, R.id.calendar_switch))
            settings.findViewById<SwitchCompat>(id)!!.isChecked = false
        assertFalse(LauncherFlags.isSearchHistoryEnabled(context))
        assertFalse(LauncherFlags.isSearchGalleryEnabled(context))
        assertFalse(LauncherFlags.isSearchContactsEnabled(context))
        assertFalse(LauncherFlags.isSearchCalendarEnabled(context))

        // MODE_IGNORED for GET_USAGE_STATS makes the app look as if usage access was not granted.
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_IGNORED)
        val smart = settings.findViewById<SwitchCompat>(R.id.smart_suggestions_setting)!!
        // The switch is turned off first, so the following true is a real change and fires the
        // listener even if the switch started checked.
        smart.isChecked = false
        smart.isChecked = true
        // The usage-access prompt is expected to be the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The decline button is found by its string resource text inside the dialog's window.
        dialog.window!!.decorView.withText(settings.getString(R.string.txt_decline))!!.performClick()
        assertFalse(smart.isChecked)
        assertFalse(LauncherFlags.isSmartSuggestionEnabled(context))
        // The true default means this passes only if declining stored false under
        // show_setup_search.
        assertFalse(LauncherFlags.getPrefs(context).getBoolean("show_setup_search", true))
    }

    @Test
    fun openingWithSmartSuggestionsOnAndNoUsageAccessAsksNothing() {
        // Access is denied before the activity exists, so the screen already sees it during
        // creation.
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_IGNORED)
        LauncherFlags.setSmartSuggestionEnabled(context, true)
        val settings = Robolectric.buildActivity(SearchSettingActivity::class.java).setup().get()
        assertTrue(settings.findViewById<SwitchCompat>(R.id.smart_suggestions_setting)!!.isChecked)
        // Passes when no dialog was ever shown (null) or when the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
