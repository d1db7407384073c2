package app.appname

import android.content.ComponentName
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.ads.idleUntil
import app.iconconfig.IconConfigRepository
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.applabel.ChangeAppNameActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import testsupport.addLauncherActivity

/**
 * The rename screen lists the installed apps; a tapped app's row opens its rename page, and the name typed there and
 * saved with Done is kept in icon_config (where the launcher looks up an app's label) and shown in the list's row.
 * Native graphics, as on a device: an activity's label counts only where its glyphs draw, else the list shows the package.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangeNameFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aTappedAppIsRenamedOnItsPageAndItsRowShowsTheNewName() {
        addLauncherActivity(context, "org.example.notepad", "org.example.notepad.Main", "Notepad Plus")
        addLauncherActivity(context, "org.example.tides", "org.example.tides.Main", "Tide Tables")
        val activity = Robolectric.buildActivity(ChangeAppNameActivity::class.java).setup().get()
        fun row(label: String): View? {
            val list = activity.findViewById<RecyclerView>(R.id.listItem) ?: return null
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.two_text_title)?.text?.toString() == label }
        }
        fun shownName(label: String) = row(label)?.findViewById<TextView>(R.id.two_text_subtitle)?.text?.toString()
        idleUntil { row("Notepad Plus") != null && row("Tide Tables") != null }
        assertNotNull(row("Notepad Plus"))

        row("Tide Tables")!!.performClick()
        idleUntil { activity.findViewById<EditText>(R.id.searchInput) != null }
        activity.findViewById<EditText>(R.id.searchInput)!!.setText("Tides")
        activity.findViewById<View>(R.id.hintText)!!.performClick()

        // Done saves the name and goes back to the list, whose row shows it.
        idleUntil { shownName("Tide Tables") == "Tides" }
        assertEquals("Tides", shownName("Tide Tables"))
        val saved = runBlocking(Dispatchers.IO) {
            IconConfigRepository.getInstance(context).findCachedConfig(ComponentName("org.example.tides", "org.example.tides.Main"))?.title
        }
        assertEquals("Tides", saved)
    }

    @Test
    fun aRenamePageRemovedBeforeItsViewWasMadeIsDestroyedQuietly() {
        val activity = Robolectric.buildActivity(ChangeAppNameActivity::class.java).setup().get()
        val page = ChangeNameFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(page, null).setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow()
        activity.supportFragmentManager.beginTransaction().remove(page).commitNow()
        assertFalse(page.isAdded)
    }
}
