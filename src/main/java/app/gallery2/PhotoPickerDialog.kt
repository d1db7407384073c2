/*
 * Shows a nearly full-screen dialog with a grid of gallery media in selection mode and passes the
 * chosen items to a callback. Media arrive through a flow collected for the view's lifetime, and
 * each model is wrapped as a photo or video item before the adapter gets it. A second flow carries
 * the selection count, which sets the title's enabled state and the subtitle text. Tapping the
 * icon closes the dialog without reporting anything.
 */
package app.gallery2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.analytics3.ScreenTracker
import app.gallery.adapter.ScaledPhotoGridAdapter
import app.gallery3.GalleryItem
import com.pritebex.fastlauncher.R.color as Colors
import com.pritebex.fastlauncher.R.style as DialogStyles
import com.pritebex.fastlauncher.R.string as Strings
import app.ui.isLargeScreen
import app.viewbinding.CardRecyclerBinding
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager
import gallery.model.GalleryModel
import gallery.model.MediaType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

class PhotoPickerDialog(
    private val allPhotoFlow: Flow<List<GalleryModel>> = emptyFlow(),
    private val onDone: (List<GalleryModel>) -> Unit = {}
) : DialogFragment(), ScreenTracker {
    override fun getScreen(): String = "gallery_select_photo"
    private lateinit var binding: CardRecyclerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The constructor arguments are not restored after recreation, so close instead
        if (savedInstanceState != null) {
            // Returning here also skips setStyle, so the closing instance keeps the default style.
            dismiss()
            return
        }
        setStyle(STYLE_NORMAL, DialogStyles.dialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CardRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val params = attributes
            // The window takes 95% of each display dimension, truncated to whole pixels; a
            // 1080-pixel-wide display gives 1026.
            params.width = (resources.displayMetrics.widthPixels * 0.95).toInt()
            params.height = (resources.displayMetrics.heightPixels * 0.95f).toInt()
            attributes = params
            // A transparent window background leaves the inflated layout to draw the visible
            // dialog surface.
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A detached fragment returns here, so no adapter, listeners or collectors are set up.
        val ctx = context ?: return
        val spans = if (ctx.isLargeScreen()) 5 else 3
        val adapter = ScaledPhotoGridAdapter(
            requireActivity(),
            this,
            spans,
            null,
            0.95f
        )
        adapter.setSelectionMode(true)
        // The layout manager gets the same span count as the adapter so both agree on the column
        // count.
        binding.recyclerView.layoutManager = SafeGridLayoutManager(ctx, spans)
        binding.recyclerView.adapter = adapter
        binding.iconImage.setOnClickListener { dismiss() }
        binding.titleText.setOnClickListener {
            // The selection is read at tap time and reported before the dialog closes.
            onDone(adapter.selectedItemList)
            dismiss()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Any media type other than PHOTO is wrapped as a video item.
            allPhotoFlow.collectLatest { photos ->
                adapter.submitList(photos.map { media ->
                    if (media.mediaType == MediaType.PHOTO) GalleryItem.PhotoItem(media) else GalleryItem.VideoItem(media)
                })
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.selectedCountFlow.collectLatest { count ->
                val text: String
                // Disabling the title at zero stops its click listener, so onDone never receives
                // an empty selection.
                if (count == 0) {
                    binding.titleText.setTextColor(ctx.getColor(Colors.disabledText))
                    binding.titleText.isEnabled = false
                    text = ctx.getString(Strings.select)
                } else {
                    binding.titleText.setTextColor(ctx.getColor(Colors.enabledText))
                    binding.titleText.isEnabled = true
                    // A count of 3 is passed into the SELECTED_COUNT format string as its
                    // argument.
                    text = ctx.getString(Strings.SELECTED_COUNT, count)
                }
                binding.subtitleText.text = text
            }
        }
    }
}
