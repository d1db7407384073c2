/*
 * Shows a launcher-style preview of an icon set in a card: a row of icons, a paged grid of further
 * icons and a thumbnail image. onViewCreated fixes the column count from the screen first, then
 * combines the card's measured size with the view model's preview state into a PreviewUiState off
 * the main thread. Each state is applied in turn: the row is rebuilt, the preview area resized,
 * the pager and indicator reset, and the thumbnail loaded. A second collector toggles the loading
 * view, and the page callback keeps the indicator on the selected page.
 */
package app.iconpreview

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.ads.callback.BaseFragment
import app.databinding.IconPreviewBinding
import app.iconpreview2.PreviewViewModel
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.view.viewSizeFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import com.pritebex.fastlauncher.R.bool as BoolRes
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds

open class IconPreviewFragment : BaseFragment() {
    protected lateinit var binding: IconPreviewBinding
    /**
     * Scoped to the activity, so fragments of one activity share an instance; the factory receives
     * the application context.
     */
    open val viewModel: PreviewViewModel by activityViewModels { PreviewViewModel.Factory(requireContext().applicationContext) }
    private val adapter = PreviewAdapter()
    /**
     * Columns per row, 4 until computeSpanCount runs; subclasses can read it but only this class
     * writes it.
     */
    protected var spanCount = 4
        private set
    override fun getScreen() = "icon_preview"
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.pageIndicator.setSelectedPosition(position)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = IconPreviewBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.iconPager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the preview flow is collected, because createPreviewFlow divides by
        // spanCount; with no activity attached it stays 4.
        computeSpanCount()
        binding.iconPager.adapter = this@IconPreviewFragment.adapter
        binding.iconPager.registerOnPageChangeCallback(pageChangeListener)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loading.collectLatest { loading ->
                withContext(Dispatchers.Main) {
                    binding.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The four steps run in this order for every state; the pager's adapter only gets the
            // state in updatePageIndicator.
            createPreviewFlow().collectLatest {
                renderIconRow(it)
                updateCardHeight(it)
                updatePageIndicator(it)
                loadPreviewImage(it)
            }
        }
    }

    private fun renderIconRow(uiState: PreviewUiState) {
        val ctx = context ?: return
        // Rebuilt from scratch on each state; indices without a bitmap get an empty View, so the
        // row always holds colCount equal cells.
        binding.iconRow.removeAllViews()
        repeat(uiState.colCount) {
            if (it in uiState.hotseatItems.indices) {
                val icon = PreviewIconView(ctx).apply {
                    // With no icon model the icon is drawn at 75% of its cell, centred.
                    setDefault(uiState.iconModel == null)
                    defaultIcon = uiState.hotseatItems[it]
                }
                icon.invalidate()
                binding.iconRow.addView(icon, LinearLayout.LayoutParams(uiState.itemSize, uiState.itemSize))
            } else {
                binding.iconRow.addView(View(ctx), LinearLayout.LayoutParams(uiState.itemSize, uiState.itemSize))
            }
        }
        val params = binding.iconRow.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = uiState.iconPadding
        params.marginEnd = uiState.iconPadding
        params.bottomMargin = uiState.iconSpacing
        binding.iconRow.layoutParams = params
        val bg = GradientDrawable()
        // A 243 px item gives an 81 px corner radius.
        bg.cornerRadius = (uiState.itemSize) * 0.3333333333f
        bg.setColor(ctx.getColor(ColorIds.iconRowBackground))
        binding.iconRow.background = bg
    }

    private fun updateCardHeight(uiState: PreviewUiState) {
        val params = binding.previewArea.layoutParams as ConstraintLayout.LayoutParams
        // Two thirds of one item: a 243 px item makes the area 162 px high.
        params.height = (uiState.itemSize * 0.6666666667f).toInt()
        binding.previewArea.layoutParams = params
    }

    private fun updatePageIndicator(uiState: PreviewUiState) {
        val params = binding.iconPager.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = uiState.iconMargin
        binding.iconPager.layoutParams = params
        adapter.setUiState(uiState)
        binding.pageIndicator.setItemCount(uiState.defaultIcons.size)
        // Selection goes back to the first page on every state, whatever page the pager showed.
        binding.pageIndicator.setSelectedPosition(0)
    }

    private fun loadPreviewImage(uiState: PreviewUiState) {
        val path = getImagePath(uiState)
        // Glide falls back to the placeholder if loading fails; a null or empty path shows it
        // without a request.
        if (path.isNullOrEmpty().not()) {
            Glide.with(binding.previewImage).load(path).error(DrawableIds.placeholderIcon).centerCrop().into(binding.previewImage)
        } else {
            binding.previewImage.setImageResource(DrawableIds.placeholderIcon)
        }
    }

    protected open fun getImagePath(uiState: PreviewUiState): String? {
        return uiState.iconModel?.thumbUrl
    }

    open fun createPreviewFlow(): Flow<PreviewUiState> {
        // combine emits once both the card size and the preview state have a value, then on each
        // change of either; flowOn runs this block on IO while collection stays on the main
        // thread.
        return combine(binding.cardView.viewSizeFlow(), viewModel.previewState) { size, state ->
            val iconModel = state.iconModel
            val infos = state.infos
            val bitmaps = state.bitmaps
            if (infos.isEmpty()) return@combine PreviewUiState()

            val w = size.x
            val h = size.y

            // Fit as many whole icon rows as the card height leaves after the margins
            val itemSize = 0.9032258f * w.toFloat() / spanCount
            val padding = w.toFloat() * 0.12903225f
            val spacing = 0.6666667f * itemSize
            val paddingBottom = h - padding - itemSize - spacing

            val rows = (paddingBottom / itemSize).toInt()
            // This also keeps chunked below from getting a size of zero or less, which it rejects.
            if (rows <= 0) return@combine PreviewUiState()
            // take and drop return shorter or empty lists when bitmaps run out. With 3 rows and 4
            // columns, this takes the first 4 and drops those same 4.
            PreviewUiState(
                infos,
                bitmaps.take(spanCount),
                bitmaps.drop(spanCount).chunked(spanCount * rows),
                rows, spanCount, itemSize.toInt(), w, h, iconModel
            )
        }.flowOn(Dispatchers.IO)
    }

    private fun computeSpanCount() {
        val activity = activity ?: return
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        val screenWidth = size.x
        val screenHeight = size.y
        val isLargeScreen = resources.getBoolean(BoolRes.isLargeScreen)
        val isExtraLargeScreen = resources.getBoolean(BoolRes.isExtraLargeScreen)
        // Wide needs at least 1600 px across and width/height ≥ 0.8: 1600×1800 gives 0.89, so 6
        // columns; a 1080×2400 phone gives 0.45 and falls back to the resource flags, 4 if neither
        // is set.
        val isWideScreen = screenWidth.toFloat() / screenHeight.toFloat() >= 0.8f && screenWidth >= 1600
        spanCount = if (isWideScreen || isExtraLargeScreen) 6 else if (isLargeScreen) 5 else 4
    }
}
