package app.appname

import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.os.Process
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.iconconfig.IconConfigRepository
import app.viewmodel.AppNameViewModel
import com.pritebex.fastlauncher.R
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * A name typed on the rename screen is saved in icon_config, where the launcher looks up an app's label. The fragment
 * sits in a plain activity: ChangeAppNameActivity puts AppNameFragment in R.id.container, which its single_frame layout lacks.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeNameFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun doneSavesTheTypedNameForTheSelectedApp() {
        val component = ComponentName("org.example.camera", "org.example.camera.CameraActivity")
        val activityInfo = ActivityInfo().apply {
            packageName = component.packageName
            name = component.className
            nonLocalizedLabel = "Camera"
            applicationInfo = ApplicationInfo().apply { packageName = component.packageName }
        }
        val internal = LauncherActivityInfoInternal(activityInfo, IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())
        val ctor = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, LauncherActivityInfoInternal::class.java)
        ctor.isAccessible = true

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity, viewModelFactory { initializer { AppNameViewModel(context) } })[AppNameViewModel::class.java]
        viewModel.selectedActivityInfo = ctor.newInstance(context, internal)
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, ChangeNameFragment()).commitNow()
        ShadowLooper.idleMainLooper()

        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView()
        val input = fragment.findViewById<EditText>(R.id.searchInput)!!
        input.setText("My Camera")
        fragment.findViewById<TextView>(R.id.hintText)!!.performClick()

        val repository = IconConfigRepository.getInstance(context)
        var saved: String? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (saved == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
            saved = runBlocking(Dispatchers.IO) { repository.findCachedConfig(component)?.title }
        }
        assertEquals("My Camera", saved)
    }
}
