/*
 * Shows gallery items in a three-column grid of months, fed by the view model's month flow and its
 * own loading flow. The base class drives loading and calls onItemsLoaded and onItemSelected.
 * Picking an item replaces this screen with the day fragment and passes it an "extra_time" value.
 * When this fragment's own arguments hold an "extra_time" int, the list scrolls to that value's
 * earliest period item once items arrive.
 */
package app.gallery2

import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import app.gallery3.GalleryItem
import kotlinx.coroutines.Dispatchers
import com.pritebex.fastlauncher.R.id as GalleryIds
import kotlinx.coroutines.flow.Flow
import java.util.Calendar
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryMonthFragment : BaseGalleryFragment() {

    override fun getScreen(): String = "gallery_month_fragment"

    override fun getSpanCount() = 3

    override fun getItemsFlow(): Flow<List<GalleryItem>> {
        return mViewModel.getGalleryMonthsFlow()
    }

    override fun getLoadingFlow(): Flow<Boolean> = mViewModel.monthLoading

    override fun onItemSelected(galleryItem: GalleryItem) {
        mViewModel.onClickItem(2)
        val fragmentManager = parentFragmentManager
        fragmentManager.commit {
            // Animations are set only when getTransitionAnimations returns a pair for this move to
            // the day fragment; when it returns null, no custom animation is set.
            getTransitionAnimations(this@GalleryMonthFragment, GalleryDayFragment::class.java)?.let {
                setCustomAnimations(it.first, it.second)
            }
            // adds or replaces the day fragment in the container
            replace(
                GalleryIds.containerId, GalleryDayFragment::class.java, when (galleryItem) {
                    is GalleryItem.MonthItem -> {
                        bundleOf(
                            "extra_time" to (galleryItem.time)
                        )
                    }

                    is GalleryItem.PeriodItem -> {
                        // rowIndex is used as the Calendar month, which counts from 0, and
                        // columnIndex as the year. For example, rowIndex 4 and columnIndex 2023
                        // give 1 May 2023, with the time of day kept from now.
                        val calendar = Calendar.getInstance().apply {
                            set(Calendar.MONTH, galleryItem.rowIndex)
                            set(Calendar.YEAR, galleryItem.columnIndex)
                            set(Calendar.DAY_OF_MONTH, 1)
                        }
                        bundleOf(
                            "extra_time" to calendar.timeInMillis
                        )
                    }

                    else -> {
                        // Any other item type opens the day fragment with no arguments.
                        null
                    }
                }
            )
        }
    }

    override fun onItemsLoaded(list: List<GalleryItem>) {
        super.onItemsLoaded(list)
        val time = arguments?.getInt("extra_time", -1) ?: -1
        if (time != -1) {
            // minOf throws on an empty list, so this check must come first.
            if (list.isNotEmpty()) {
                // The coroutine is bound to the view's lifecycle, so it is cancelled with the view
                // and never scrolls a destroyed list.
                viewLifecycleOwner.lifecycleScope.launch {
                    val minMonth = withContext(Dispatchers.IO) {
                        // Finds the smallest rowIndex among period items whose columnIndex equals
                        // the stored value and counts every other item as Int.MAX_VALUE; for
                        // example, rows 7, 3 and 11 give 3. If no item matches, the search below
                        // finds no index and no scroll happens.
                        list.minOf {
                            if (it is GalleryItem.PeriodItem && it.columnIndex == time) {
                                it.rowIndex
                            } else {
                                Int.MAX_VALUE
                            }
                        }
                    }
                    val index = withContext(Dispatchers.IO) {
                        list.indexOfFirst {
                            it is GalleryItem.PeriodItem && it.columnIndex == time && it.rowIndex == minMonth
                        }
                    }
                    if (index != -1) {
                        binding.galleryList.scrollToPosition(index)
                    }
                }

            }
        }
    }
}
