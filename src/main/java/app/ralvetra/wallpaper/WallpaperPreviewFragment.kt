package app.ralvetra.wallpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import C5.k_2
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyViewModel
import app.databinding.WallpaperPreviewBinding
import t5.j_2
import com.pritebex.fastlauncher.R.drawable as DrawableIds

class WallpaperPreviewFragment : Fragment() {

    private var _binding: WallpaperPreviewBinding? = null
    private val viewModel by activityViewModels<ThemeApplyViewModel>()

    /**
     * This is only valid between onCreateView and onDestroyView. Any access outside that window
     * throws.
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
        // The fragment can outlive its view, so the binding is released here to stop it holding
        // destroyed views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keying Glide to the view ties the load to that view's lifecycle.
        Glide.with(binding.wallpaperImage)
            .s(viewModel.wallpaperUrl)
            .c()
            .b0(DrawableIds.placeholder)
            .i(DrawableIds.errorImage)
            .g(j_2.c)
            .b1(k_2.i())
            .M0(binding.wallpaperImage)
    }
}
