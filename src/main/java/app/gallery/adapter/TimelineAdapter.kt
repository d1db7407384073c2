/*
 * Builds the timeline's cells by view type: day cells with a date label, month rows with a month
 * name and a number, blank spacers, and album cells with a year label. Type 17 goes to the base
 * adapter. Each holder casts the incoming GalleryItem to the one subtype it shows and returns
 * without binding on a mismatch. Every tap target passes the bound item to the onItemSelected
 * callback given at construction. Image cells clip their ImageView to a rounded outline built from
 * the corner-radius dimension, and Glide also rounds the loaded bitmap itself.
 */
package app.gallery.adapter

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.graphics.Outline
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.gallery3.GalleryItem
import com.pritebex.fastlauncher.R.dimen as Dimens
import app.ui.context
import app.viewbinding.AlbumItemBinding
import app.viewbinding.DayItemBinding
import app.viewbinding.MonthItemBinding
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimelineAdapter(
    mOwner: FragmentActivity,
    mFragmentOwner: Fragment,
    private val onItemSelected: (GalleryItem) -> Unit,
) : AdsGalleryAdapter(mOwner, mFragmentOwner) {

    override fun createViewHolderForType(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // ad rows are created by the base adapter
        if (viewType == 17) {
            return super.createViewHolderForType(parent, viewType)
        }
        val inflater = LayoutInflater.from(parent.context)
        // Any type not matched here, including unknown ones, gets an AlbumViewHolder.
        return when (viewType) {
            3 -> {
                DayViewHolder(DayItemBinding.inflate(inflater, parent, false), onItemSelected)
            }

            6 -> {
                // A bare View with no layout inflated, so nothing is drawn in these rows.
                BlankViewHolder(View(parent.context))
            }

            7 -> {
                MonthViewHolder(MonthItemBinding.inflate(inflater, parent, false), onItemSelected)
            }

            else -> {
                AlbumViewHolder(AlbumItemBinding.inflate(inflater, parent, false), onItemSelected)
            }
        }
    }

    private class AlbumViewHolder(
        private val binding: AlbumItemBinding,
        private val onItemSelected: (GalleryItem) -> Unit,
    ) : ItemViewHolder(binding.root) {
        /**
         * Read once per holder; the outline provider uses this value, while bind reads the same
         * dimension again for Glide.
         */
        private val outlineRadius = this.context
            .resources.getDimensionPixelSize(Dimens.itemCornerRadius)

        override fun bind(item: GalleryItem) {
            // Only YearItem binds here; any other item leaves the previous image, label and
            // listener in place.
            val albumItem = item as? GalleryItem.YearItem ?: return

            Glide.with(itemView.context)
                .load(albumItem.uri)
                .transform(
                    CenterCrop(), RoundedCorners(
                        this.context
                            .resources.getDimensionPixelSize(Dimens.itemCornerRadius)
                    ))
                .into(binding.imAlbum)

            binding.tvAlbumName.text = albumItem.year.toString()

            // The listener is replaced on each bind, so a tap reports the item bound most
            // recently.
            binding.imAlbum.setOnClickListener { onItemSelected(albumItem) }

        }

        /**
         * Together, clipToOutline and the provider clip the image to the rounded rectangle that
         * getOutline returns each time the outline is computed.
         */
        init {
            binding.imAlbum.clipToOutline = true
            binding.imAlbum.setOutlineProvider(
                AlbumOutlineProvider(
                    this.context
                        .resources.getDimensionPixelSize(Dimens.itemElevation),
                    this
                )
            )
        }

        /**
         * Keeps the holder so that the radius is read from it.
         */
        private class AlbumOutlineProvider(
            private val elevation: Int,
            private val holder: AlbumViewHolder,
        ) : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The elevation is set again each time the outline is computed.
                view.elevation = elevation.toFloat()
                // Example: a 300×300 px view with a 12 px radius gets a rounded rectangle from
                // (0,0) to (300,300) with 12 px corners.
                outline.setRoundRect(0, 0, view.width, view.height, holder.outlineRadius.toFloat())
            }
        }
    }

    private class DayViewHolder(
        private val binding: DayItemBinding,
        private val onItemSelected: (GalleryItem) -> Unit,
    ) : ItemViewHolder(binding.root) {
        private val outlineRadius = this.context
            .resources.getDimensionPixelSize(Dimens.itemCornerRadius)

        init {
            binding.image.clipToOutline = true
            binding.image.setOutlineProvider(
                DayOutlineProvider(
                    this.context
                        .resources.getDimensionPixelSize(Dimens.itemElevation),
                    this
                )
            )
        }

        override fun bind(item: GalleryItem) {
            // A MonthItem fills the day cell; other subtypes return with nothing bound.
            val monthItem = item as? GalleryItem.MonthItem ?: return
            Glide.with(itemView.context)
                .load(monthItem.uri)
                .transform(
                    CenterCrop(), RoundedCorners(outlineRadius)
                )
                .into(binding.image)

            try {
                // A new formatter is made for each bind, using the default locale; for example, an
                // English locale shows "05 Mar". If formatting throws, the error is logged and the
                // previous text stays.
                binding.date.text = SimpleDateFormat("dd MMM").format((Date(monthItem.time)))
            } catch (e: Exception) {
                Log.e("GalleryTimeAdapter", "bind: month", e)
            }

            binding.image.setOnClickListener { onItemSelected(monthItem) }
        }

        private class DayOutlineProvider(
            private val elevation: Int, private val holder: DayViewHolder,
        ) : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                view.elevation = elevation.toFloat()
                outline.setRoundRect(0, 0, view.width, view.height, holder.outlineRadius.toFloat())
            }
        }
    }

    private class MonthViewHolder(
        private val binding: MonthItemBinding,
        private val onItemSelected: (GalleryItem) -> Unit,
    ) : ItemViewHolder(binding.root) {
        override fun bind(item: GalleryItem) {
            val periodItem = item as? GalleryItem.PeriodItem ?: return
            // The calendar starts from the current date. The day is set to 1 before the month, so
            // that moving from, say, the 31st into a shorter month cannot roll over into the next
            // month.
            val cal = Calendar.getInstance()
            cal[Calendar.DAY_OF_MONTH] = 1
            // rowIndex is used as Calendar's zero-based month: 0 shows January and 11 shows
            // December.
            cal[Calendar.MONTH] = periodItem.rowIndex
            binding.month.text = cal.getDisplayName(
                Calendar.MONTH, Calendar.LONG_STANDALONE, Locale.getDefault()
            )

            // columnIndex is shown as the number next to the month name.
            binding.count.text = periodItem.columnIndex.toString()

            // The number, the arrow and the month name all send the same item to the callback.
            binding.count.setOnClickListener { onItemSelected(periodItem) }
            binding.arrow.setOnClickListener { onItemSelected(periodItem) }
            binding.month.setOnClickListener { onItemSelected(periodItem) }
        }
    }

    companion object {
    }
}
