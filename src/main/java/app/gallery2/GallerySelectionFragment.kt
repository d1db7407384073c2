package app.gallery2

import albums.AlbumPickerSheet
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.gallery3.GalleryViewModel
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.lifecycleScope
import app.gallery.repository.GalleryRepository
import app.prompt.InputDialogFragment
import app.viewbinding.GalleryDayBinding
import com.pritebex.fastlauncher.R
import gallery.model.GalleryModel
import kotlinx.coroutines.launch

/** The grid whose selected items the gallery's bottom bar and album menu act on. */
typealias GallerySelectionFragment = GalleryDayFragment

/** The top bar's select / cancel action, whose text follows the selection mode. */
val GalleryDayBinding.title: TextView get() = topBar.topAction

/** Moves the items into the album; a media-store refusal asks for write access first. */
fun GallerySelectionFragment.addItemsToAlbum(items: List<GalleryModel>, albumName: String) {
    val repository = GalleryRepository.getInstance(context ?: return)
    lifecycleScope.launch { AddToAlbumAction(repository, items, albumName, this@addItemsToAlbum).run() }
}

/** Moves the items of an album being deleted into albumName, so they are kept. */
fun GallerySelectionFragment.moveItemsToAlbum(items: List<GalleryModel>, albumName: String) {
    val repository = GalleryRepository.getInstance(context ?: return)
    lifecycleScope.launch { DeleteAlbumKeepItemAction(repository, items, albumName, this@moveItemsToAlbum).run() }
}

/** A confirm dialog with one coloured confirm button and the default cancel button. */
fun InputDialogFragment.presentStyled(
    title: String,
    message: String,
    isInputMode: Boolean,
    confirmText: Int,
    confirmBg: Int,
    onConfirm: suspend (String) -> Boolean
) = presentStyled(title, message, isInputMode, okButtonText = confirmText, bgButtonOkRes = confirmBg,
    bgButtonCancelRes = R.color.cancel_color, onConfirm = onConfirm)

/** The album sheet over the gallery home's media, for the selected items. */
class GalleryAlbumSheet : AlbumPickerSheet() {
    private val viewModel by activityViewModels<GalleryViewModel> {
        GalleryViewModel.Factory(requireContext(), GalleryRepository.getInstance(requireContext()))
    }

    override fun photoFlow(): Flow<List<GalleryModel>> = viewModel.mediaItems
}
