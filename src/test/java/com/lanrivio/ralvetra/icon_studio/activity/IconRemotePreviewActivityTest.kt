/*
 * Robolectric tests that open IconRemotePreviewActivity for server pack 200 and poll the main
 * looper through TestThemeServer.await until content from the test theme server shows up. Each
 * test calls pointAt before building the activity, so the screen's requests go to that server. The
 * first test reads the outermost paging adapter's snapshot. The other two register launcher apps
 * with addLauncherActivity, so the preview has apps to draw, and inspect the PreviewFragment in
 * preview_fragment_container.
 */
package com.lanrivio.ralvetra.icon_studio.activity

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.iconpreview.PreviewFragment
import app.iconpreview.PreviewIconView
import app.iconpreview2.PreviewState
import app.ui.items.ListItem
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import com.pritebex.fastlauncher.R
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.addLauncherActivity

/** An icon pack's remote preview loads the pack from the theme server and lists the server's suggested packs under it. */
@RunWith(RobolectricTestRunner::class)
class IconRemotePreviewActivityTest {
    @Test
    fun showsTheServersPackAboveItsSuggestions() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val intent = Intent(context, IconRemotePreviewActivity::class.java).putExtra("extra_id", 200).putExtra("extra_is_from_server", true)
        val screen = Robolectric.buildActivity(IconRemotePreviewActivity::class.java, intent).setup().get()
        // Retries until at least three labelled rows are read. On timeout, await returns the
        // shorter list, and the assertion below then shows what did load.
        val listed = TestThemeServer.await({
            // orEmpty gives an empty list while no adapter or snapshot exists yet. Rows that are
            // neither the pack nor a suggestion are dropped, so they never count toward the three.
            screen.window.decorView.pagingAdapters().firstOrNull()?.snapshot()?.items.orEmpty().mapNotNull {
                when (it) {
                    is ListItem.PreviewItem -> "pack ${it.iconModel.serverId}"
                    is ListItem.IconItem -> "suggestion ${it.iconModel.serverId}"
                    else -> null
                }
            }
        }) { it.size >= 3 }
        // Order matters here: the pack's row must come before its suggestions, in adapter order.
        assertEquals(listOf("pack 200", "suggestion 201", "suggestion 202"), listed)
    }

    /** The pack's title row holds its PreviewFragment: the hotseat row and, past it, the pages of the device's apps drawn with the pack. */
    @Test
    fun titleRowShowsThePacksPreview() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        // Ten launcher apps give the hotseat row and the pager icons to draw.
        for (i in 1..10) addLauncherActivity(context, "org.example.app$i", "org.example.app$i.Main", "App $i")
        val intent = Intent(context, IconRemotePreviewActivity::class.java).putExtra("extra_id", 200).putExtra("extra_is_from_server", true)
        val screen = Robolectric.buildActivity(IconRemotePreviewActivity::class.java, intent).setup().get()
        // The fragment counts as ready once three things hold: the icon row's first child is a
        // PreviewIconView, the pager has been laid out with a non-zero height, and the pager's
        // adapter has at least one page.
        val fragment = TestThemeServer.await({ screen.supportFragmentManager.findFragmentById(R.id.preview_fragment_container) }) {
            val pager = it?.view?.findViewById<ViewPager2>(R.id.iconPager)
            it?.view?.findViewById<ViewGroup>(R.id.iconRow)?.getChildAt(0) is PreviewIconView && pager!!.height > 0 && pager.adapter!!.itemCount > 0
        }
        // isShown is true only when the fragment's view and all its ancestors are visible and
        // attached.
        assertTrue(fragment is PreviewFragment && fragment.requireView().isShown)
    }

    /** On a phone-tall screen (three rows a page) the first page goes on from the app after the hotseat row, so no app is left out between them. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun thePagesGoOnFromTheAppAfterTheHotseat() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        for (i in 1..20) addLauncherActivity(context, "org.example.app$i", "org.example.app$i.Main", "App $i")
        val intent = Intent(context, IconRemotePreviewActivity::class.java).putExtra("extra_id", 200).putExtra("extra_is_from_server", true)
        val screen = Robolectric.buildActivity(IconRemotePreviewActivity::class.java, intent).setup().get()
        val firstPage = TestThemeServer.await({
            // ViewPager2's first child is its internal RecyclerView. The holder for page 0 is null
            // until that page is bound, so the wait retries.
            val pages = screen.findViewById<ViewPager2>(R.id.iconPager)?.getChildAt(0) as RecyclerView?
            pages?.findViewHolderForAdapterPosition(0)?.itemView as ViewGroup?
        }) { it != null && it.childCount > 0 }
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.preview_fragment_container) as PreviewFragment
        val hotseat = fragment.requireView().findViewById<ViewGroup>(R.id.iconRow)!!
        // Casts previewState to StateFlow so its current value can be read synchronously.
        val bitmaps = (fragment.viewModel.previewState as StateFlow<PreviewState>).value.bitmaps
        // Say the hotseat shows bitmaps[0] to bitmaps[n - 1]. Then the first page must start at
        // bitmaps[n]: with a four-icon hotseat, page one begins with bitmaps[4]. assertSame
        // requires the very same Bitmap object, not merely equal pixels.
        assertSame(bitmaps[hotseat.childCount], (firstPage!!.getChildAt(0) as PreviewIconView).defaultIcon)
    }
}
