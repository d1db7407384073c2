/*
 * Shows the year level of the timeline in a three-column grid. Choosing a year item sets the
 * timeline level to 1 and swaps the container to the month page, passing the year under the
 * extra_time key. Other items are ignored.
 */
package app.gallery2

import androidx.core.os.bundleOf
import app.gallery3.GalleryItem
import com.pritebex.fastlauncher.R.id as GalleryIds
import kotlinx.coroutines.flow.Flow

class YearGalleryFragment : BaseGalleryFragment()
{
    override fun getItemsFlow(): Flow<List<GalleryItem>> = viewModel.getYearItems()
    override fun getLoadingFlow(): Flow<Boolean> = viewModel.yearLoading
    override fun getScreen(): String = "gallery_year_fragment"

    override fun getSpanCount(): Int = 3

    override fun onItemSelected(item: GalleryItem)
    {
        if (item is GalleryItem.YearItem)
        {
            viewModel.setTimelineLevel(1)

            val fragmentManager = parentFragmentManager
            val transaction = fragmentManager.beginTransaction()

            // Custom animations are set only when a pair is returned; otherwise the transaction
            // keeps its default transition.
            transitionAnimsFor(GalleryMonthFragment::class.java)?.let { (enterAnim, exitAnim) ->
                transaction.setCustomAnimations(enterAnim, exitAnim)
            }

            transaction.replace(
                GalleryIds.containerId,
                GalleryMonthFragment::class.java,
                bundleOf("extra_time" to item.year)
            ).commit()
        }
    }
}
