/*
 * Checks the launcher's reaction to package broadcasts. An ACTION_PACKAGE_ADDED for a package put
 * into the shadow package manager brings up AppInstallDialog. That dialog fills its progress to
 * 100 and shows the app's label and version, and its open button starts the launch activity and
 * closes the dialog. An ACTION_PACKAGE_REMOVED for an app already on the home screen brings up
 * UninstallAppDialog with the home label and an icon bitmap. Its done button closes it once
 * enabled.
 */
package app.install

import android.content.Context
import android.content.Intent
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherApps
import android.graphics.drawable.BitmapDrawable
import android.os.Process
import com.android.launcher3.compat.LauncherAppsCompat
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.android.launcher3.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PackageDialogsTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()


    /**
     * Bounded poll: up to 10 000 ms in 20 ms steps, running the main looper each pass, silent on
     * timeout.
     */
    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
    }

    @Test
    fun anInstalledAppShowsItsDialogAndOpenStartsIt() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val pkg = "org.example.notes"
        // The package is installed after the launcher is up, so the broadcast below announces an
        // app the launcher has not loaded.
        shadowOf(launcher.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg; versionName = "2.1"
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "Notes" }
        })
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, "$pkg.Main")
        // An activity with a MAIN/LAUNCHER filter gives the package a launch component; the open
        // button is expected to start exactly this component.
        shadowOf(launcher.packageManager).addActivityIfNotPresent(launch.component!!)
        shadowOf(launcher.packageManager).addIntentFilterForActivity(launch.component!!, android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        launcher.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg")))
        // Running the looper delivers the broadcast and lets the dialog show; the cast below
        // throws if a different dialog type came last.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AppInstallDialog
        // The progress runs to its end before the buttons unlock.
        waitFor { dialog.binding.openButton.isEnabled }
        assertEquals(100, dialog.binding.progress.progress)
        assertEquals("Notes", dialog.binding.txtAppName.text.toString())
        assertTrue(dialog.binding.txtAppInfo.text.contains("2.1"))
        assertEquals(launcher.getString(com.pritebex.fastlauncher.R.string.app_install_title), dialog.binding.txtTitle.text.toString())
        assertEquals(View.GONE, dialog.binding.progressBar.visibility)

        dialog.binding.openButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(launch.component, shadowOf(launcher).nextStartedActivity.component)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aRemovedAppShowsItsHomeLabelAndIconUntilDone() {
        val context = RuntimeEnvironment.getApplication()
        // Added before the launcher is built, so the camera app is loaded onto the home screen
        // before it is removed.
        testsupport.addLauncherActivity(context, "org.example.camera", "org.example.camera.Main", "Camera")
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        waitFor { launcher.workspace.pageCount > 0 }

        // single() fails unless exactly one app is loaded; its title is the label the dialog must
        // repeat.
        val homeLabel = launcher.appsStore.apps.single().title.toString()

        launcher.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.camera")))
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as UninstallAppDialog
        assertEquals(homeLabel, dialog.binding.appNameView.text.toString())
        // The cast fails unless the icon view holds a BitmapDrawable.
        assertNotNull((dialog.binding.appIconView.drawable as BitmapDrawable).bitmap)
        waitFor { dialog.binding.btnDone.isEnabled }
        assertEquals(launcher.getString(com.pritebex.fastlauncher.R.string.app_uninstalled), dialog.binding.titleText.text.toString())

        dialog.binding.btnDone.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }
}
