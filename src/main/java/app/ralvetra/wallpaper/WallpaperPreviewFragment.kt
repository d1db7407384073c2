/*
 * Shows the wallpaper from the shared ThemeApplyViewModel, loaded through Glide into a view-bound
 * image with a placeholder, an error image and a cross-fade.
 */
package app.ralvetra.wallpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyViewModel
import app.databinding.WallpaperPreviewBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pritebex.fastlauncher.R.drawable as DrawableIds

class WallpaperPreviewFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView.
     */
    private var _binding: WallpaperPreviewBinding? = null
    private val viewModel by activityViewModels<ThemeApplyViewModel>()

    /**
     * Throws if read outside that window, for example after the view is destroyed.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = WallpaperPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view hierarchy while the fragment itself may
        // live on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Glide keyed on the view follows that view's lifecycle, and ALL caches both the original
        // download and the center-cropped result on disk.
        Glide.with(binding.wallpaperImage)
            .load(viewModel.wallpaperUrl)
            .centerCrop()
            .placeholder(DrawableIds.placeholder)
            .error(DrawableIds.errorImage)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.wallpaperImage)
    }
}
