/*
 * Gives the base preview fragment an IconsRemotePreviewViewModel scoped to the host activity,
 * built from the application context and an integer extra of the launching intent.
 */
package app.iconpreview

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.iconpreview2.IconsRemotePreviewViewModel

class PreviewFragment : IconPreviewFragment() {

    private val viewModelLazy: Lazy<IconsRemotePreviewViewModel> = activityViewModels(
        factoryProducer = { createFactory(this) },
    )

    override val viewModel: IconsRemotePreviewViewModel
        get() = viewModelLazy.value

    private fun createFactory(f: PreviewFragment): ViewModelProvider.Factory {
        // The id falls back to -1 when there is no activity or no extra.
        return IconsRemotePreviewViewModel.ViewModelFactory(
            f.requireContext().applicationContext,
            f.activity?.intent?.getIntExtra("extra_id", -1) ?: -1,
        )
    }
}
