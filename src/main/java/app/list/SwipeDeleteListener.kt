/*
 * Drives a swipe-to-delete gesture on a list row. The row content slides left while a delete
 * background and a label slide in. The shared offset holds the drag distance: onScroll adds to it,
 * settle snaps it to a final value, and applyTranslation turns it into view translations. The
 * first onScroll after the direction is reset to NONE fixes the direction. Only RIGHT drags move
 * the views and block outer scrolling through onSetEnableScroll. When settle runs, the row either
 * deletes, holds at deleteThreshold, or returns to rest.
 */
package app.list

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.max

class SwipeDeleteListener(
    private val deleteText: View,
    private val deleteSwipe: View,
    private val translatingContent: List<View>,
    private val swipeWidth: Float,
    private val deleteThreshold: Float,
    private val onSetEnableScroll: (Boolean) -> Unit,
    private val onDeletingChange: () -> Boolean,
    private val onDeletingCancel: () -> Unit,
    private val onDelete: () -> Unit,
    private val onSingleTap: () -> Unit,
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Stays fixed after the first scroll event until setDirection changes it. NONE lets the next
     * onScroll choose again.
     */
    private var direction = SwipeDirection.NONE
    private var offset: Float = 0f
    private var animator: Animator? = null

    /**
     * Fraction of swipeWidth dragged. For example, with swipeWidth 400 and offset 280 the result
     * is 0.7, the delete cutoff used throughout.
     */
    private fun swipeProgress() = offset / swipeWidth

    /**
     * Computes all three target translations from offset. It then either sets them at once or
     * animates to them, running onEnd only if the animation is not cancelled.
     */
    private fun applyTranslation(animate: Boolean = false, onEnd: (() -> Unit)? = null) {
        val contentTranslation = -offset
        val deleteSwipeTranslation = swipeWidth - offset
        // Below 0.7 the label is clamped at 0 once offset passes deleteThreshold. For example,
        // threshold 150 and offset 200 give max(-50, 0) = 0, so the label stays in place. At 0.7
        // or above the label follows the content.
        val deleteTextTranslation = if (swipeProgress() >= 0.7f)
            deleteThreshold - offset
        else
            max(deleteThreshold - offset, 0f)
        if (animate) {
            // Stops any running set so two animations do not fight over translationX. Through
            // AnimationEndListener, the cancelled set also skips its onEnd.
            animator?.cancel()
            val animatorSet = AnimatorSet()
            translatingContent.forEach { content ->
                animatorSet.play(
                    ObjectAnimator.ofFloat(content, View.TRANSLATION_X, contentTranslation)
                )
            }
            animatorSet.play(ObjectAnimator.ofFloat(deleteSwipe, View.TRANSLATION_X,
                deleteSwipeTranslation))
            animatorSet.play(ObjectAnimator.ofFloat(deleteText, View.TRANSLATION_X,
                deleteTextTranslation))
            if (onEnd != null)
                animatorSet.addListener(AnimationEndListener(animatorSet, onEnd))
            animatorSet.start()
            // Kept so the next animated call can cancel it.
            animator = animatorSet
        } else {
            // This immediate path is used while dragging, from onScroll.
            translatingContent.forEach { content -> content.translationX = contentTranslation }
            deleteSwipe.translationX = deleteSwipeTranslation
            deleteText.translationX = deleteTextTranslation
        }
    }

    /**
     * Runs onEnd once, when the set finishes uninterrupted.
     */
    class AnimationEndListener(
        private val animatorSet: AnimatorSet,
        private val onEnd: () -> Unit,
    ) : Animator.AnimatorListener {
        private var cancelled = false

        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            // A cancelled set also reports its end; onEnd runs only for a set that ran to the end.
            if (!cancelled) onEnd()
            // Detaches after either outcome, so a reused set does not call it again.
            animatorSet.removeListener(this)
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Clears only the offset. Views keep their translation until the next applyTranslation, and
     * direction is unchanged.
     */
    fun reset() {
        offset = 0f
    }

    fun setDirection(direction: SwipeDirection) {
        this.direction = direction
        // Every direction except RIGHT re-enables outer scrolling.
        if (direction != SwipeDirection.RIGHT)
            onSetEnableScroll(true)
    }

    fun isScrollConsumed() = direction.consumesScroll()

    fun isThresholdReached() = swipeProgress() >= 0.7f

    /**
     * Example with swipeWidth 400 and deleteThreshold 150. Offset 300 (0.75) animates to 400, then
     * onDelete runs. Offset 200 (0.5) holds at 150. Offset 100 calls onDeletingCancel and animates
     * back to 0.
     */
    fun settle() {
        if (offset > deleteThreshold) {
            if (swipeProgress() >= 0.7f) {
                offset = swipeWidth
                applyTranslation(true, onEnd = onDelete)
            } else {
                offset = deleteThreshold
                // If onDeletingChange returns true, no animation starts here and the views stay
                // where the drag left them.
                if (!onDeletingChange()) {
                    applyTranslation(animate = true)
                }
            }
        } else {
            onDeletingCancel()
            offset = 0f
            applyTranslation(animate = true)
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent,
                          distanceX: Float, distanceY: Float): Boolean {
        if (direction == SwipeDirection.NONE) {
            // The dominant axis of the first delta decides the direction. Equal magnitudes count
            // as vertical.
            direction = (if (Math.abs(distanceX) > Math.abs(distanceY)) {
                if (distanceX > 0) {
                    onSetEnableScroll(false)
                    SwipeDirection.RIGHT
                } else {
                    SwipeDirection.LEFT
                }
            } else {
                if (distanceY > 0) SwipeDirection.DOWN else SwipeDirection.UP
            })
        }
        if (direction == SwipeDirection.RIGHT) {
            // Positive distanceX means the finger moved left. Offset is not clamped while
            // dragging; settle snaps it.
            offset += distanceX
            applyTranslation()
        }
        return isScrollConsumed()
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // A tap is forwarded only while the row is below the delete cutoff.
        if (!isThresholdReached()) onSingleTap()
        return super.onSingleTapUp(e)
    }
}
