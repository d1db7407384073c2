/*
 * Tests LanguageAdapter both inside a RecyclerView and by calling its holder methods directly. The
 * first test lays the list out at 1080x1920 so that rows get bound, taps the second row, and
 * checks the callback position and the adapter's selection. The second test binds one holder to
 * two positions in turn to check that rebinding resets the icon.
 */
package ui.language

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.onboarding2.LanguageUiConfig
import com.hk.draberex.ads.provider.common.LanguageItem
import databinding.LanguageItemBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LanguageAdapterTest {
    @Test
    fun aTappedRowBecomesTheSelectionAndUnlabelledRowsShowTheirLocaleName() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The second item has no content, so its row must show Locale("es").displayLanguage, which
        // depends on the JVM's default locale.
        val languages = listOf(LanguageItem("en", "US", content = "English"), LanguageItem("es", "ES"))
        val picked = mutableListOf<Int>()
        val adapter = LanguageAdapter(LanguageUiConfig(languages, null, isStartLanguage = true)) { picked += it }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Measuring and laying out by hand makes the RecyclerView create and bind holders. Without
        // it, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()

        val second = LanguageItemBinding.bind(list.findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals(java.util.Locale("es").displayLanguage, second.languageName.text.toString())
        // The divider of the second row, here the last one, is GONE.
        assertEquals(View.GONE, second.divider.visibility)
        second.root.performClick()
        // The click callback receives the adapter position, 1.
        assertEquals(listOf(1), picked)
        assertEquals(languages[1], adapter.getSelectedItemAtPosition())
    }

    /** A row recycled from a language with an icon to one without shows no icon, not the earlier language's. */
    @Test
    fun aRowReboundToALanguageWithoutIconShowsNoIcon() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val languages = listOf(LanguageItem("en", "US", iconRes = android.R.drawable.star_on, content = "English"), LanguageItem("es", "ES"))
        val adapter = LanguageAdapter(LanguageUiConfig(languages, null, isStartLanguage = true)) {}
        // Built by hand with a bare FrameLayout parent and view type 0, so the same holder can be
        // bound twice.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        val row = LanguageItemBinding.bind(holder.itemView)
        adapter.onBindViewHolder(holder, 0)
        assertNotNull(row.languageIcon.drawable)
        adapter.onBindViewHolder(holder, 1)
        // Binding position 1, which has no iconRes, must clear the drawable set for position 0.
        assertNull(row.languageIcon.drawable)
    }
}
