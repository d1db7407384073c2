/*
 * Shows the icon preview during theme apply. It uses the activity-scoped ThemeApplyViewModel, so
 * it sees the theme that sibling screens loaded.
 */
package app.ralvetra.wallpaper

import androidx.fragment.app.activityViewModels
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyViewModel
import app.iconpreview.IconPreviewFragment
import app.iconpreview.PreviewUiState

class ThemeApplyIconFragment : IconPreviewFragment() {

    override fun getScreen(): String = "theme_apply_icon"

    override val viewModel: ThemeApplyViewModel by activityViewModels()

    override fun getImagePath(uiState: PreviewUiState): String? {
        // Null when the theme response, its wallpaper or the URL is missing.
        return viewModel.themeResponse?.wallpaper?.url
    }
}
