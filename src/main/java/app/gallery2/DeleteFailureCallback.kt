/*
 * Sets the fragment's delete loading flag to false whenever it is invoked. The Throwable it
 * receives is ignored.
 */
package app.gallery2

internal class DeleteFailureCallback(
    private val fragment: GallerySelectionFragment
) : kotlin.Function1<Throwable?, Unit> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") p1: Throwable?) {
        fragment.setDeleteLoading(false)
    }
}
