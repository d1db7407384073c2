package com.lanrivio.iosgallery.lib.details

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.viewModelScope
import app.gallery.GalleryInfoDialogFragment
import app.gallery.GalleryPagerAdapter
import app.gallery.repository.GalleryRepository
import app.gallery3.GalleryViewModel
import app.inter.AdShower
import app.prompt.InputDialogFragment
import app.ui.popup.PopupMenuView
import app.viewbinding.DetailTopBarBinding
import app.viewbinding.PagerScreenBinding
import com.lanrivio.common.viewlib.view.SelectListView
import com.lanrivio.iosgallery.lib.service.DeleteService
import gallery.SwipeState
import gallery.ViewMode
import gallery.model.AlbumModel
import gallery.model.GalleryModel
import gallery.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import photo.details.PhotoDetailsViewModel

// The viewer's collaborators under the names PhotoDetailsActivity calls them by.

// Pager: the page on screen and its zoom and drag state.
internal fun GalleryPagerAdapter.selectedItem(): GalleryModel? = getCurrentItem()
internal fun GalleryPagerAdapter.currentScale(): Float = getScale()
internal fun GalleryPagerAdapter.fadeAlpha(): Float = getFadeAlpha()
internal fun GalleryPagerAdapter.onZoomAt(event: MotionEvent) = startZoom(event)
internal fun GalleryPagerAdapter.offsetX(): Float = offsetX
internal fun GalleryPagerAdapter.offsetY(): Float = offsetY
internal fun GalleryPagerAdapter.setOffsetX(value: Float) { offsetX = value }
internal fun GalleryPagerAdapter.setOffsetY(value: Float) { offsetY = value }
internal fun GalleryPagerAdapter.onTouchUp() = settleOrDismiss()

/** A touch on the page's own control (the video play button). */
internal fun GalleryPagerAdapter.onBannerTouch(event: MotionEvent): Boolean = isTouchOnPlayButton(event)

/** The page follows the finger (a drag up, down, left or right has started). */
internal fun SwipeState.isMoving(): Boolean = this != SwipeState.NONE && this != SwipeState.TOUCHING_OUT

/** The gesture belongs to the page: it began on the bars or has picked a drag direction. */
internal fun SwipeState.isLocked(): Boolean = this != SwipeState.NONE

/** The bars and the thumbnail strip are shown. */
internal fun ViewMode.showsChrome(): Boolean = this == ViewMode.DETAILS

// Thumbnail strip.
internal fun SelectListView.setItemWidth(width: Int) { itemWidth = width }
internal fun SelectListView.setItemHeight(height: Int) { itemHeight = height }
internal fun SelectListView.getItemHeight(): Int = itemHeight
internal fun SelectListView.setRoundValue(round: Boolean) { roundValue = round }
internal fun SelectListView.setOnChangeListener(listener: SelectListView.OnChangeListener?) { onChangeListener = listener }

internal val DetailTopBarBinding.moreIcon: View get() = moreButton
internal val PagerScreenBinding.container: View get() = root

// Dialogs and menus.
internal fun InputDialogFragment.configure(
    title: String, content: String, showEditText: Boolean,
    okText: Int, okColor: Int, cancelText: Int, cancelColor: Int,
    leftIcon: Int, rightIcon: Int, rightButtonClick: () -> Unit
) = present(title, content, showEditText, okText, okColor, cancelText, cancelColor) { rightButtonClick(); true }

internal fun InputDialogFragment.configureDelete(
    title: String, content: String, showEditText: Boolean,
    okText: Int, okColor: Int, cancelText: Int, cancelColor: Int,
    deletePermanentlyClick: () -> Unit
) = present(title, content, showEditText, okText, okColor, cancelText, cancelColor) { deletePermanentlyClick(); true }

internal fun InputDialogFragment.configureRestore(titleRes: Int, contentRes: Int, showEditText: Boolean, restoreClick: () -> Unit) =
    configure(titleRes, contentRes, showEditText) { restoreClick(); true }

internal fun GalleryInfoDialogFragment.setGalleryId(id: Long) { galleryId = id }

// PopupMenuView's companion object is followed by "open class", so Kotlin names the companion `open`.
internal fun PopupMenuView.`open`.MenuOption(title: String, icon: Int, color: Int, onClick: () -> Unit) =
    PopupMenuView.OptionItem(title, icon, color, onClick)

internal fun PopupMenuView.dismissDefault() = dismiss()

internal val AlbumModel.path: String get() = albumName

// Interstitial of the viewer's actions.
internal fun AdShower.load(next: app.ads.callback.AdCallback2?) = loadInter(next)

/** Loads the interstitial for the screen that came back to the front. */
internal fun AdShower.onResume(screen: String) {
    setPlacement(screen)
    loadInter(null)
}

internal fun GalleryRepository.favoritesFlow(): Flow<Set<Long>> = observeFavorites()
internal suspend fun GalleryRepository.addToAlbum(media: List<GalleryModel>, name: String): Result<Int> = moveToAlbum(media, name)

/** The wallpaper being applied. */
internal val GalleryViewModel.statusFlow: Flow<Boolean> get() = status.map { it == GalleryViewModel.Status.LOADING }

// The viewer's model: the pages (the shown list; albums are built from all media), the item picked for an album and the album waiting for access.
internal fun PhotoDetailsViewModel.galleryItemsFlow(): StateFlow<List<GalleryModel>> = hiddenItemsFlow
internal fun PhotoDetailsViewModel.albumFlow(): Flow<List<GalleryModel>> = galleryItemsFlow
internal fun PhotoDetailsViewModel.targetItem(): GalleryModel? = selectedItem
internal fun PhotoDetailsViewModel.setTargetItem(item: GalleryModel?) { selectedItem = item }
internal fun PhotoDetailsViewModel.pendingAlbum(): String = newName
internal fun PhotoDetailsViewModel.setPendingAlbum(name: String) = setNewName(name)
internal fun PhotoDetailsViewModel.clearPendingAlbum() = clearNewName()

// Album sheet: the items to add and what happens with the picked album.
internal fun albums.AlbumPickerSheet.setItems(models: List<GalleryModel>) = updateSelectingModels(models)
internal fun albums.AlbumPickerSheet.setOnAlbumSelected(onSelected: (AlbumModel) -> Unit) { onAlbumSelected = onSelected }
