/*
 * Shows the colour picker dialog on a real FragmentActivity with red as its starting colour,
 * presses OK through the view binding, and checks that the listener got red and that the fragment
 * is gone from the manager. Each idle of the main looper lets the show and dismiss transactions
 * run.
 */
package colorpicker

import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import app.databinding.ColorPickerBinding2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ColorPickerDialogFragmentTest {
    @Test
    fun okHandsTheStartingColourToTheListenerAndCloses() {
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        var picked: Int? = null
        val dialog = ColorPickerDialogFragment()
        dialog.setInitialColor(Color.RED)
        dialog.setColorListener { picked = it }
        dialog.show(fm, "colour")
        ShadowLooper.idleMainLooper()

        ColorPickerBinding2.bind(dialog.requireView()).actionOk.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Color.RED, picked)
        assertNull(fm.findFragmentByTag("colour"))
    }
}
