/*
 * Hides a page's image when its shrink animation ends or is cancelled; settleOrDismiss uses it on
 * dismiss, and bindItem makes the image visible again when the holder is reused.
 */
package app.gallery

import android.animation.Animator
import android.view.View

internal class HideImageListener(private val holder: GalleryPagerAdapter.MediaViewHolder) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationEnd(
        animation: Animator
    ) {
        holder.image.visibility = View.GONE
    }

    override fun onAnimationCancel(
        animation: Animator
    ) {
        holder.image.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animator) = Unit
}
