/*
 * Drives the icon-change settings screen as a user would, then reads the result back from
 * IconConfigRepository. Each test starts ChangedAppIconActivity and polls with waitFor until the
 * app list has a row. It then clicks that row and waits for ChangeIconFragment to attach its view
 * in R.id.frame. A click on the editor's title starts PhotoSelectActivity for a result; handing a
 * photo Uri back makes the editor start the crop for a result. The crop's answer decides whether a
 * cached config with an icon appears for the component, and every step depends on the
 * started-for-result intent taken just before it.
 */
package app.iconchange

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherApps
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Process
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.iconconfig.IconConfigRepository
import com.android.launcher3.compat.LauncherAppsCompat
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import com.pritebex.fastlauncher.settings.changed_app_icon.ChangedAppIconActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Settings > change icon: the app list, the app's editor, a picked photo cropped, and the crop saved as the app's icon in icon_config. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangeAppIconTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Polls check, sleeping 20 ms and running the main looper between tries, for at most 10 000 ms
     * (about 500 passes). It returns silently on timeout, so the assertion after it is what fails;
     * when check is already true the looper is not run at all.
     */
    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
    }

    /**
     * Depth-first search for the first RecyclerView in child order; a RecyclerView is returned
     * without looking inside it, and null comes back when the tree holds none.
     */
    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aCroppedPhotoIsSavedAsTheAppsIcon() {
        val component = ComponentName("org.example.camera", "org.example.camera.Main")
        // The camera activity is added before the screen is built, so it can be among the rows the
        // list loads.
        testsupport.addLauncherActivity(context, component.packageName, component.className, "Camera")
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        val activity = Robolectric.buildActivity(ChangedAppIconActivity::class.java).setup().get()
        // The rows arrive only after the looper has run, hence the poll for a non-empty list.
        waitFor { (findList(activity.window.decorView)?.childCount ?: 0) > 0 }
        // Clicks the first row, which the test takes to be the camera app added above.
        findList(activity.window.decorView)!!.getChildAt(0).performClick()
        waitFor { (activity.supportFragmentManager.findFragmentById(R.id.frame) as? ChangeIconFragment)?.view != null }
        val editor = activity.supportFragmentManager.findFragmentById(R.id.frame)!!.requireView()

        editor.findViewById<View>(R.id.title)!!.performClick()
        // Takes the latest intent started for a result; the class name check shows the title click
        // opened the photo picker.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PhotoSelectActivity::class.java.name, pick.intent.component!!.className)
        // The file is never written: only its Uri is handed back as the picker's answer.
        val photo = File(context.cacheDir, "photo.png")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Running the looper lets the editor react to the picked photo and start the crop screen.
        ShadowLooper.idleMainLooper()
        val crop = shadowOf(activity).nextStartedActivityForResult
        // The crop intent carries the picked photo under uCrop's input key.
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra<Uri>("com.yalantis.ucrop.InputUri"))
        // The crop screen writes its square into the destination the editor gave it.
        File(context.cacheDir, "cropped.jpg").outputStream().use {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        // The result Intent is empty; the test relies on the square written into cropped.jpg
        // above.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent())

        val repository = IconConfigRepository.getInstance(context)
        var saved: Bitmap? = null
        // The config is re-read on Dispatchers.IO on each pass until it holds an icon or 10 s
        // pass.
        waitFor { saved = runBlocking(Dispatchers.IO) { repository.findCachedConfig(component)?.icon }; saved != null }
        assertNotNull(saved)
    }

    @Test
    fun aCancelledCropLeavesTheAppsIcon() {
        // A different component from the other test, so an icon saved there under the camera
        // component cannot answer this lookup.
        val component = ComponentName("org.example.notes", "org.example.notes.Main")
        testsupport.addLauncherActivity(context, component.packageName, component.className, "Notes")
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        val activity = Robolectric.buildActivity(ChangedAppIconActivity::class.java).setup().get()
        waitFor { (findList(activity.window.decorView)?.childCount ?: 0) > 0 }
        findList(activity.window.decorView)!!.getChildAt(0).performClick()
        waitFor { (activity.supportFragmentManager.findFragmentById(R.id.frame) as? ChangeIconFragment)?.view != null }
        val editor = activity.supportFragmentManager.findFragmentById(R.id.frame)!!.requireView()

        editor.findViewById<View>(R.id.title)!!.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(context.cacheDir, "photo.png"))))
        ShadowLooper.idleMainLooper()
        val crop = shadowOf(activity).nextStartedActivityForResult
        // An earlier crop left its square in the cache; this time the user backs out of the crop screen.
        File(context.cacheDir, "cropped.jpg").outputStream().use {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        // A cancel with no data, while the cropped file written above is in place.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null)

        val repository = IconConfigRepository.getInstance(context)
        var saved: Bitmap? = null
        // Here saved is expected to stay null, so this poll runs its full 10 000 ms before the
        // assertion.
        waitFor { saved = runBlocking(Dispatchers.IO) { repository.findCachedConfig(component)?.icon }; saved != null }
        assertNull(saved)
    }
}
