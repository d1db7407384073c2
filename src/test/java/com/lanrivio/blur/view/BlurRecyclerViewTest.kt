/*
 * Checks that BlurRecyclerView.setBlurAlpha reaches its children. A one-item list holding a fixed
 * BlurConstraintLayout is laid out at 100 by 200, and the item's blurAlpha is then read back.
 */
package com.lanrivio.blur.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The zero page fades its widgets' blur with the page transition through the recycler's setBlurAlpha. */
@RunWith(RobolectricTestRunner::class)
class BlurRecyclerViewTest {
    @Test
    fun setBlurAlphaSetsTheVisibleItemsBlurAlpha() {
        val context = RuntimeEnvironment.getApplication()
        // The item view is made up front and returned by onCreateViewHolder, so the test keeps a
        // direct reference to the child whose alpha it reads.
        val item = BlurConstraintLayout(context, null).apply { layoutParams = RecyclerView.LayoutParams(100, 50) }
        val list = BlurRecyclerView(context, null)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(item) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        // Measure and layout make the recycler attach the item as a child. Before layout there are
        // no children for setBlurAlpha to reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 100, 200)

        list.setBlurAlpha(0.4f)
        assertEquals(0.4f, item.blurAlpha, 0f)
    }
}
