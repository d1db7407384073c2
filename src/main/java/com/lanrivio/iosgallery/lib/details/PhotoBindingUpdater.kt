/*
 * Refreshes the pager's top bar and selection icon for the photo at one index: the date and time
 * text, the selected or unselected icon, and the visibility of the edit and more buttons.
 */
package com.lanrivio.iosgallery.lib.details

import android.view.View
import util.formatRelativeDate
import util.formatTime
import com.pritebex.fastlauncher.R.drawable as DialogIcons
import app.viewbinding.PagerScreenBinding
import gallery.model.GalleryModel
import gallery.model.MediaType

class PhotoBindingUpdater(
    private val binding: PagerScreenBinding,
    private val activity: PhotoDetailsActivity
) {
    suspend fun runBind(
        photos: List<GalleryModel>,
        selected: Set<Long>,
        index: Int
    ) {
        // An index outside the list, including any index into an empty list, leaves every view
        // unchanged.
        if (index !in photos.indices) return
        val item = photos[index]
        // Items with a media id of zero or less get blank date and time text.
        if (item.mediaId > 0) {
            binding.topBar.dateText.text = formatRelativeDate(activity, item.createdTime)
            binding.topBar.timeText.text = formatTime(item.createdTime)
        } else {
            binding.topBar.dateText.text = ""
            binding.topBar.timeText.text = ""
        }
        binding.iconImage.setImageResource(
            if (item.mediaId in selected) DialogIcons.ICON_SELECTED else DialogIcons.ICON_UNSELECTED
        )
        // While selecting, the button visibility is left as it was. Otherwise edit shows only for
        // photos with an id other than -1, and more hides only for id -1.
        if (!activity.isSelecting()) {
            binding.topBar.editButton.visibility =
                if (item.mediaType == MediaType.PHOTO && item.mediaId != -1L)
                    View.VISIBLE
                else View.GONE
            binding.topBar.moreButton.visibility =
                if (item.mediaId == -1L)
                    View.GONE
                else View.VISIBLE
        }
    }
}
