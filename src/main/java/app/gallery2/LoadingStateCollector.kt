/*
 * Applies a (loading, total) pair to the selection screen. It toggles the loading view and the
 * footer, sets the view model's loading flag, chooses the title text, and fills in the footer's
 * count text and button visibility.
 */
package app.gallery2

import android.view.View
import app.res.Strings
import app.gallery3.AlbumKind

internal class LoadingStateCollector(
    private val fragment: GallerySelectionFragment
) : suspend (Pair<Boolean, Int>) -> Unit {
    override suspend fun invoke(p1: Pair<Boolean, Int>) {
        val (loading, total) = p1
        fragment.loadingView?.visibility = if (loading) View.GONE else View.VISIBLE
        fragment.footerBinding?.root?.visibility = if (loading) View.VISIBLE else View.GONE
        // The view model flag becomes true only when the pair's flag is false and the fragment
        // allows selection.
        fragment.viewModel.setLoading(!loading && fragment.isSelectionAllowed())
        fragment.binding.title.setText(if (loading) Strings.n else Strings.C0)
        val hasItems = total > 0
        fragment.footerBinding?.let { footer ->
            val recents = fragment.viewModel.filterFlow.value is AlbumKind.Ready
            footer.countText.text = if (hasItems)
                fragment.context?.getString(Strings.f0, total)
            else
                fragment.context?.getString(Strings.D0)

            footer.primaryButton.visibility = if (hasItems && !recents) View.VISIBLE else View.INVISIBLE
            // Example: with total 3, a Ready filter and loading true, the count uses f0, the
            // primary and tertiary buttons are invisible, and the secondary button is visible.
            footer.secondaryButton.visibility = if ((hasItems && !recents) || (loading && recents)) View.VISIBLE else View.INVISIBLE
            footer.tertiaryButton.visibility = if (hasItems && !recents) View.VISIBLE else View.INVISIBLE
        }
    }
}
