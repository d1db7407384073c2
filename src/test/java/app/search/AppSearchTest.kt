/*
 * Feeds the app search repository hand-built AppInfo items through publish, then searches them.
 * The app helper gets the LauncherActivityInfo constructor that takes a
 * LauncherActivityInfoInternal through getDeclaredConstructor, with isAccessible set, and wraps
 * the new instance in an AppInfo. The test then polls the result flow while running the main
 * looper until a non-empty list comes back.
 */
package app.search

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.os.Process
import app.search.model.SearchResultItem
import app.search.results.SearchRepositories
import com.android.launcher3.AppInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** App search ranks the launcher's apps published to it and returns those whose name matches the query. */
@RunWith(RobolectricTestRunner::class)
class AppSearchTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun app(pkg: String, cls: String, label: String): AppInfo {
        val activity = ActivityInfo().apply {
            packageName = pkg
            name = cls
            nonLocalizedLabel = label
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        }
        // The internal info marks the app as not loading, with progress 1, for the current user.
        val internal = LauncherActivityInfoInternal(activity, IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())
        val ctor = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, LauncherActivityInfoInternal::class.java)
        ctor.isAccessible = true
        // Under Robolectric the activity's safe label comes back as its package name, so the label is put back.
        return AppInfo(ctor.newInstance(context, internal), Process.myUserHandle(), false).apply { title = label }
    }

    @Test
    fun aQueryFindsTheAppWhoseNameStartsWithItAndLeavesTheOthersOut() {
        SearchRepositories.init(context)
        val search = SearchRepositories.appSearchRepository
        search.publish(listOf(
            app("org.example.notes", "org.example.notes.NotesActivity", "Notes"),
            app("org.example.camera", "org.example.camera.CameraActivity", "Camera"),
        ).map { SearchResultItem.AppResultItem(it) })

        // Upper-case CAM against Camera: the match is expected to ignore case and to keep Notes
        // out.
        val results = search.searchApps("CAM")
        var found = emptyList<String>()
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass sleeps 20 ms, runs the main looper and takes the flow's first list, until one
        // is non-empty or 10 000 ms pass.
        while (found.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
            found = runBlocking { results.first() }.map { (it as SearchResultItem.AppResultItem).appInfo.title.toString() }
        }
        assertEquals(listOf("Camera"), found)
    }
}
