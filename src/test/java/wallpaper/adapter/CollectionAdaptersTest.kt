/*
 * Each test builds one view holder, using a FrameLayout from the Robolectric application as
 * parent, and binds it first to position 0 and then to position 1. This reuse of a holder matches
 * what RecyclerView does on scrolling, so whatever the first bind set on the background view must
 * be cleared by the second.
 */
package wallpaper.adapter

import android.view.View
import android.widget.FrameLayout
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperFeaturedDto
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A recycled row or tile that showed a collection's gradient, rebound to one sent without gradient colours, shows none. */
@RunWith(RobolectricTestRunner::class)
class CollectionAdaptersTest {
    /**
     * Two hex colours separated by a comma, in the form the DTOs carry in colors.
     */
    private val gradient = "#4A6FA5,#9CC3E6"

    @Test
    fun aCollectionRowReboundToOneWithoutGradientShowsNone() {
        val adapter = WallpaperCollectionAdapter()
        // The second item leaves colors at the DTO's default.
        adapter.setItems(listOf(WallpaperCollectionDto(id = 1, colors = gradient), WallpaperCollectionDto(id = 2)))
        // View type 0 is passed, and the parent only supplies the context and layout params for
        // inflation.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        // The !! fails the test if the layout has no R.id.background. The background drawable must
        // be null after the second bind, not kept from the first.
        assertNull(holder.itemView.findViewById<View>(R.id.background)!!.background)
    }

    @Test
    fun aFeaturedTileReboundToOneWithoutGradientShowsNone() {
        val adapter = FeaturedCollectionAdapter()
        adapter.setItems(listOf(WallpaperFeaturedDto(id = 1, colors = gradient), WallpaperFeaturedDto(id = 2)))
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertNull(holder.itemView.findViewById<View>(R.id.background)!!.background)
    }
}
