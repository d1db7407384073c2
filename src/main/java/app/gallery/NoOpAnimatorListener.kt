/*
 * An animator listener whose callbacks do nothing. startZoom sets it to replace any listener left
 * on the image's reused ViewPropertyAnimator by an earlier animation.
 */
package app.gallery

import android.animation.Animator

internal class NoOpAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) = Unit

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
