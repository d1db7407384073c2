/*
 * Runs the settings screens behind App Library folders against a fake installed app and folder
 * prefs. The first test opens AppLibraryActivity and taps the app's row, which starts
 * FolderSelectActivity for result. It builds the picker from the very intent that was sent and
 * picks a platform category. It then feeds the picker's result back and waits for the row's
 * subtitle to change. The second test opens FolderLibraryActivity the same way and drives its add,
 * rename and delete dialogs. Screens fill in after a delay, so each check waits through idleUntil.
 */
package com.pritebex.fastlauncher.settings.applibs

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.LauncherFlags
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.custom.CheckedSettingsItem
import databinding.DialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The App Library screen lists each app with its folder; picking another folder files the app there and the list follows. */
@RunWith(RobolectricTestRunner::class)
class AppLibraryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val component = ComponentName("org.example.mail", "org.example.mail.MailActivity")

    /**
     * Polls for up to 10 real seconds, running 20 ms of main-looper time and sleeping 10 ms on
     * each pass. It returns the last check, so callers can assert on it.
     */
    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        return check()
    }

    private fun installApp() {
        val info = ActivityInfo().apply {
            packageName = component.packageName
            name = component.className
            nonLocalizedLabel = "Mail"
            // Gives the app a platform category of its own, separate from the custom folder set in
            // prefs below.
            applicationInfo = ApplicationInfo().apply { packageName = component.packageName; category = ApplicationInfo.CATEGORY_PRODUCTIVITY }
        }
        val internal = LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())
        // The constructor is reached by reflection and made accessible, since it is not public.
        val ctor = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, LauncherActivityInfoInternal::class.java)
        ctor.isAccessible = true
        // Registers the activity with the shadow LauncherApps under the current user.
        shadowOf(context.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), ctor.newInstance(context, internal))
    }

    /**
     * Reads the text of the view with the given id in each attached child, giving null for
     * children that lack it. Only rows already laid out are seen.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun anAppShowsItsFolderAndAPickedFolderReplacesIt() {
        installApp()
        // all_category_id lists custom ids, each followed by a comma, so "12," holds a single id.
        // The other two keys name id 12 "Work" and file the app under it.
        LauncherFlags.getPrefs(context).edit().putString("all_category_id", "12,").putString("name_of_category_id_12", "Work")
            .putString("category_id_of_package_" + component.packageName, "12").commit()

        val library = Robolectric.buildActivity(AppLibraryActivity::class.java).setup().get()
        // The wait's own result is not checked here; the assertion on the next line fails instead
        // if the subtitle never appears.
        idleUntil { library.binding.recyclerView.texts(R.id.two_text_subtitle) == listOf("Work") }
        assertEquals(listOf("Work"), library.binding.recyclerView.texts(R.id.two_text_subtitle))

        // A tap on the row opens the folder picker for that app, with its current folder checked.
        library.binding.recyclerView.getChildAt(0).performClick()
        var request: Intent? = null
        // peek leaves the request queued, and the also block keeps its intent for building the
        // picker and returning the result below.
        assertTrue(idleUntil { shadowOf(library).peekNextStartedActivityForResult()?.intent?.also { request = it } != null })
        assertEquals(FolderSelectActivity::class.java.name, request!!.component!!.className)

        // Starting the picker from the same intent hands it whatever the library put in the
        // request.
        val picker = Robolectric.buildActivity(FolderSelectActivity::class.java, request).setup().get()
        val rows = picker.findViewById<RecyclerView>(R.id.recyclerView)!!
        fun row(name: String) = (0 until rows.childCount).map { rows.getChildAt(it) }.filterIsInstance<CheckedSettingsItem>().firstOrNull { it.string == name }
        val games = ApplicationInfo.getCategoryTitle(context, ApplicationInfo.CATEGORY_GAME).toString()
        // Rows fill in after a delay, so the Games row is waited for before it is tapped.
        assertTrue(idleUntil { row(games) != null })
        row(games)!!.performClick()
        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Picking a platform category stores it as the package's default category in the prefs.
        assertEquals(ApplicationInfo.CATEGORY_GAME, LauncherFlags.getDefaultCategoryOfPackage(context, component.packageName))

        // The picker's result goes back against the same request, so the library's result handler
        // runs.
        shadowOf(library).receiveResult(request, Activity.RESULT_OK, result)
        // The expected subtitle is the app_category_default string, then a space, then the
        // category title in brackets.
        val label = context.getString(R.string.app_category_default) + " ($games)"
        assertTrue(idleUntil { library.binding.recyclerView.texts(R.id.two_text_subtitle) == listOf(label) })
    }

    @Test
    fun theFolderLibraryListsItsCategoriesAndAddsRenamesAndDeletesThem() {
        // One custom folder exists, id 12 named Work, and no app is installed.
        LauncherFlags.getPrefs(context).edit().putString("all_category_id", "12,").putString("name_of_category_id_12", "Work").commit()
        val library = Robolectric.buildActivity(AppLibraryActivity::class.java).setup().get()
        // The header icon opens the folder library for result.
        library.binding.iconImage.performClick()
        var request: Intent? = null
        assertTrue(idleUntil { shadowOf(library).peekNextStartedActivityForResult()?.intent?.also { request = it } != null })
        val folders = Robolectric.buildActivity(FolderLibraryActivity::class.java, request).setup().get()
        val list = folders.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertTrue(idleUntil { list.texts(R.id.image_text_label) == listOf("Work") })

        fun confirm(tag: String, name: String) {
            // Fragment transactions run later, so the dialog is looked up by tag and waited for
            // until its view exists.
            assertTrue(idleUntil { folders.supportFragmentManager.findFragmentByTag(tag)?.view != null })
            val dialog = DialogBinding.bind(folders.supportFragmentManager.findFragmentByTag(tag)!!.requireView())
            dialog.dialogInput.setText(name)
            dialog.okButton.performClick()
        }
        folders.findViewById<View>(R.id.iconImage)!!.performClick()
        confirm("AddDialog", "Games")
        // Only which names are listed is checked, not their order.
        assertTrue(idleUntil { list.texts(R.id.image_text_label).toSet() == setOf("Games", "Work") })

        // A tap on a row renames its category.
        list.getChildAt(list.texts(R.id.image_text_label).indexOf("Work")).performClick()
        confirm("RenameDialog", "Office")
        assertTrue(idleUntil { list.texts(R.id.image_text_label).toSet() == setOf("Games", "Office") })
        // Renaming keeps id 12 and rewrites only its name key.
        assertEquals("Office", LauncherFlags.getPrefs(context).getString("name_of_category_id_12", null))

        // A tap on a row's icon deletes its category.
        list.getChildAt(list.texts(R.id.image_text_label).indexOf("Games")).findViewById<View>(R.id.image_text_icon)!!.performClick()
        // The delete dialog is confirmed with empty input.
        confirm("DeleteDialog", "")
        assertTrue(idleUntil { list.texts(R.id.image_text_label) == listOf("Office") })
    }
}
