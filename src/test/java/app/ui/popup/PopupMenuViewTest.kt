/*
 * Builds a PopupMenuView against a plain FrameLayout and an anchor view inside it, then checks
 * that show attaches the popup to outsideContainer, that its first child holds the option rows,
 * that a tapped row runs its option's action, and that Back detaches it. The second test lays the
 * container out to real sizes so the menu's translationY can be compared with the anchor's bounds.
 */
package app.ui.popup

import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PopupMenuViewTest {
    @Test
    fun showsTheOptionsByTheAnchorRunsTheTappedOneAndBackClosesIt() {
        val context = RuntimeEnvironment.getApplication()
        val container = FrameLayout(context)
        val anchor = View(context).also { container.addView(it, 40, 40) }
        val tapped = mutableListOf<String>()
        val options = listOf("Share", "Delete").map { name ->
            PopupMenuView.OptionItem(name, android.R.drawable.ic_menu_share) { tapped += name }
        }
        val popup = PopupMenuView(context).apply { outsideContainer = container }
        popup.show(anchor, Gravity.BOTTOM or Gravity.END, options, true)
        assertSame(container, popup.parent)
        val rows = popup.getChildAt(0) as LinearLayout
        assertEquals(3, rows.childCount) // two options and the divider between them
        // Index 2 is the second option, Delete, since the divider sits at index 1.
        rows.getChildAt(2).performClick()
        assertEquals(listOf("Delete"), tapped)

        // A second of main-looper time lets whatever show and the click posted run before Back is
        // sent; the idle after Back does the same for the close.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        popup.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(popup.showing)
        assertNull(popup.parent)
    }

    @Test
    fun withBottomGravityTheMenuOpensUpwardOverTheAnchor() {
        val context = RuntimeEnvironment.getApplication()
        val container = FrameLayout(context)
        val anchor = View(context).also { container.addView(it, 40, 40) }
        // Measuring and laying out at 400 × 800 gives the 40 × 40 anchor real bounds, bottom 40,
        // which the menu's position is worked out from.
        container.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 400, 800)
        val popup = PopupMenuView(context).apply { outsideContainer = container }
        popup.show(anchor, Gravity.BOTTOM or Gravity.END, listOf(PopupMenuView.OptionItem("Share", android.R.drawable.ic_menu_share) {}), false)
        val menu = popup.getChildAt(0)
        // The menu's bottom meets the anchor's bottom, as its top meets the anchor's top with TOP.
        assertEquals(anchor.bottom.toFloat(), menu.translationY + menu.measuredHeight)
    }
}
