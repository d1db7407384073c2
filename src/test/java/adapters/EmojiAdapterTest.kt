/*
 * Checks with Robolectric that EmojiAdapter offers one item per entry of the all_emoji string
 * array. It also checks that tapping the item bound at position 3 passes exactly that string to
 * the click callback.
 */
package adapters

import android.widget.FrameLayout
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EmojiAdapterTest {
    @Test
    fun listsTheEmojiSetAndHandsOnTheTappedOne() {
        val context = RuntimeEnvironment.getApplication()
        val emojis = context.resources.getStringArray(R.array.all_emoji)
        val picked = mutableListOf<String>()
        val adapter = EmojiAdapter(context) { picked += it }
        assertEquals(emojis.size, adapter.itemCount)
        val holder = adapter.createViewHolder(FrameLayout(context), 0)
        adapter.bindViewHolder(holder, 3)
        // One click records one pick, so the list must equal the single fourth emoji.
        holder.itemView.performClick()
        assertEquals(listOf(emojis[3]), picked)
    }
}
