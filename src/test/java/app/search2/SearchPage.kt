package app.search2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherApps
import android.os.Process
import android.view.View
import app.discovery.ImageLabelRepository
import app.media.ImageLabelResult
import app.media.ScoredText
import app.search.results.SearchRepositories
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.appsearch.smart_search.ui.AppSearchListView
import com.android.launcher3.compat.LauncherAppsCompat
import com.pritebex.smartsearch.data.module_db.ModuleDatabase
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The search page of a launcher that has the app Camera, photo access and [photos] indexed photos labelled "Camping". */
object SearchPage {
    fun open(photos: Int): Launcher {
        val context = RuntimeEnvironment.getApplication()
        testsupport.addLauncherActivity(context, "camera.app", "camera.app.Main", "Camera")
        // Photo access was granted before the process started, so the search sources start with it.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        SearchRepositories.init(context)
        val index = ImageLabelRepository(ModuleDatabase.getDatabase(context).getFavoriteDao())
        runBlocking {
            for (i in 1..photos) {
                index.updateLabel(ImageLabelResult("content://media/$i", listOf(ScoredText("Camping", 0.9f)), 1_000L, null, null, null, null, false))
            }
        }
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        waitFor { launcher.appsStore.apps.isNotEmpty() }
        // Under Robolectric the activity's label comes back as its package name, under which the launcher hands the app to
        // the search (so "cam" finds it); the label is put back for the views.
        launcher.appsStore.apps.single().title = "Camera"
        launcher.stateManager.goToState(LauncherState.SEARCH)
        return launcher
    }

    fun results(launcher: Launcher): AppSearchListView = launcher.searchContainer.appSearchListView

    fun rows(list: AppSearchListView) = (list.adapter as SearchResultsAdapter).currentList

    fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }
}
