/*
 * Displays the albums in a RecyclerView under a header, creates new albums, and opens an album's
 * day view. The adapter receives each new album list from viewModel.albums() and reports taps back
 * through the AlbumOpenListener methods. Each open path stores the choice with
 * viewModel.selectAlbum and then replaces the container with GalleryDayFragment. The header's add
 * button opens a name prompt. Accepted names are saved through GalleryRepository and opened
 * straight away. A scroll listener shows the header title only after the first row has scrolled
 * away.
 */
package app.gallery2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapter.GalleryAdapter
import app.gallery.repository.GalleryRepository
import app.gallery3.AlbumKind
import app.prompt.InputDialogFragment
import app.ui.showDialogSafely
import app.viewbinding.ListWithHeaderBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.pritebex.fastlauncher.R.anim as Animations
import com.pritebex.fastlauncher.R.color as Colors
import com.pritebex.fastlauncher.R.drawable as DialogIcons
import com.pritebex.fastlauncher.R.id as GalleryIds
import com.pritebex.fastlauncher.R.string as Strings

/**
 * Shows the list of albums.
 * Opening an album pushes GalleryDayFragment.
 */
class AlbumListFragment : BaseMediaFragment(), GalleryAdapter.AlbumOpenListener {

    companion object {

    }

    // ── Fields ────────────────────────────────────────────────────────────────

    private lateinit var binding: ListWithHeaderBinding
    private lateinit var adapter: GalleryAdapter

    // ── BaseMediaFragment ─────────────────────────────────────────────────────

    override fun getScreen(): String = "gallery_album_list"

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ListWithHeaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ctx = context ?: return

        binding.headerInclude.titleText.setText(Strings.emptyHint)
        // The title starts fully transparent and the divider invisible but still taking space, so
        // the header looks empty until the scroll listener changes the title's alpha.
        binding.headerInclude.titleText.alpha = 0f
        binding.headerInclude.dividerView.visibility = View.INVISIBLE

        // The fragment is passed in as the AlbumOpenListener, so taps on adapter rows come back to
        // onAllPhotosOpen and onAlbumOpen.
        adapter = GalleryAdapter(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(ctx)
        binding.recyclerView.adapter = adapter

        binding.recyclerView.addOnScrollListener(scrollListener)

        binding.headerInclude.addButton.setOnClickListener { showCreateAlbumDialog() }

        // Collection runs in the view's lifecycle scope, so it stops when the view is destroyed.
        // collectLatest cancels an unfinished submit when a newer list arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.albums().collectLatest { albums ->
                adapter.submitList(albums)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener writes to binding, so it is detached here together with the view that
        // binding belongs to.
        binding.recyclerView.removeOnScrollListener(scrollListener)
    }

    // Shows the header title only once the first item has scrolled away
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // If row 0 has no view holder, for example after it is scrolled far off screen and
            // recycled, the title is shown at full alpha.
            val firstItem = recyclerView.findViewHolderForAdapterPosition(0)?.itemView
            binding.headerInclude.titleText.alpha = when {
                firstItem == null -> 1f
                else -> {
                    // offset is the row's bottom edge plus its bottom margin, and maxOffset is
                    // that margin alone. With a margin of 20 and an offset of 10, the ratio is 0.5
                    // and the alpha 0.5, so the title shows. With an offset of 19 the alpha is
                    // 0.05, so the title is hidden.
                    val offset = firstItem.top - ((firstItem.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + firstItem.height + ((firstItem.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    val maxOffset = (firstItem.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                    (1f - (offset.toFloat() / maxOffset).coerceIn(0f, 1f)).let { if (it > 0.1f) 1f else 0f }
                }
            }
        }
    }

    // ── + button: create a new album ──────────────────────────────────────────

    private fun showCreateAlbumDialog() {
        // An existing dialog under the same tag used at the show call is reused instead of
        // stacking a second one.
        val dialog = parentFragmentManager.findFragmentByTag("confirm_dialog") as? InputDialogFragment
            ?: InputDialogFragment()

        dialog.setLightTheme(true)

        dialog.present(
            title = getString(Strings.newAlbum), subtitle = "",
            focusOn = true,
            prompt = Strings.albumTitle,
            accent = Colors.accent, okText = Strings.okText,
            iconTint = Colors.icon,
            cancelText = Strings.cancelText,
            icon = DialogIcons.icon,
            okIcon = DialogIcons.okIcon,
            onInput = { name: String ->
                val trimmed = name.trim()
                when {
                    // The name is trimmed before checking, so "  Trip  " is stored as "Trip".
                    // Names over 30 characters or empty names show a toast and return false.
                    trimmed.length > 30 -> { Toast.makeText(context, Strings.nameTooLong, Toast.LENGTH_LONG).show(); false }
                    trimmed.isEmpty() -> { Toast.makeText(context, Strings.nameEmpty, Toast.LENGTH_LONG).show(); false }
                    else -> {
                        // The two launches are independent, so opening the album does not wait for
                        // the repository insert to finish.
                        lifecycleScope.launch { GalleryRepository.getInstance(requireContext()).addCustomAlbum(trimmed) }
                        lifecycleScope.launch {
                            onAlbumOpen(AlbumKind.Album(trimmed, emptyList(), isCustom = true))
                        }
                        true
                    }
                }
            }
        )

        dialog.showDialogSafely(parentFragmentManager, "confirm_dialog")
    }

    // ── AlbumOpenListener ─────────────────────────────────────────────────────

    override fun onAllPhotosOpen() {
        val tx = parentFragmentManager.beginTransaction()
        // All photos is selected as AlbumKind.Error, the same call shape that onAlbumOpen uses for
        // a single album.
        viewModel.selectAlbum(AlbumKind.Error)
        tx.setCustomAnimations(Animations.slideIn, Animations.slideOut)
        // No arguments are passed, so the selection made above is the only thing that tells the
        // new fragment what to show.
        tx.replace(GalleryIds.containerId, GalleryDayFragment::class.java, null)
        tx.commit()
    }

    override fun onAlbumOpen(album: AlbumKind.Album) {
        // Show only this album's photos
        val tx = parentFragmentManager.beginTransaction()
        viewModel.selectAlbum(album)
        tx.setCustomAnimations(Animations.slideIn, Animations.slideOut)
        tx.replace(GalleryIds.containerId, GalleryDayFragment::class.java, null)
        tx.commit()
    }
}
