/*
 * Replaces the default add and remove animations of a RecyclerView with a slide-and-fade. Each
 * animation drives a ValueAnimator, and the companion helpers map its value onto the item view's
 * alpha and translationY for every frame. A finish listener then puts the view back to rest and
 * reports completion to this animator. Move and change animations still come from
 * DefaultItemAnimator, and all four durations are 300 ms.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class SlideFadeItemAnimator : DefaultItemAnimator() {

    init {
        addDuration = 300
        removeDuration = 300
        moveDuration = 300
        changeDuration = 300
    }

    /**
     * Returning true lets a change animation keep the same ViewHolder instead of animating an old
     * copy and a new copy.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean = true

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = removeDuration
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { animation -> applyRemoveFrame(holder, animation) }
        // The listener resets the view before dispatching, so a recycled view is not left faded or
        // shifted.
        animator.addListener(RemoveFinishListener(holder, this))
        animator.start()
        return true
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val view = holder.itemView
        view.alpha = 0f
        view.translationY = -50f
        // Items appear one after another in groups of five
        val staggerDelay = (holder.bindingAdapterPosition % 5) * 50L
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = addDuration
        animator.startDelay = staggerDelay
        // The overshoot briefly carries the value past 1: a value of 1.1 gives translationY (1 -
        // 1.1) * -50 = +5, a small dip below the rest position before it settles.
        animator.interpolator = OvershootInterpolator(0.5f)
        animator.addUpdateListener { animation -> applyAddFrame(holder, animation) }
        animator.addListener(AddFinishListener(holder, this))
        animator.start()
        return true
    }

    private companion object {
        fun applyAddFrame(holder: RecyclerView.ViewHolder, animation: ValueAnimator) {
            val value = animation.getAnimatedValue() as Float
            val view = holder.itemView
            // Alpha stays 0 for the first 30 % of the value range and then rises linearly to 1; a
            // value of 0.65 gives (0.65 - 0.3) / 0.7 = 0.5.
            if (value > 0.3f) {
                view.alpha = (value - 0.3f) / 0.7f
            } else {
                view.alpha = 0f
            }
            view.translationY = (1f - value) * -50f
        }

        /**
         * The value runs from 1 down to 0, so alpha fades along with it while translationY moves
         * from 0 to -50, sliding the item upward as it disappears.
         */
        fun applyRemoveFrame(holder: RecyclerView.ViewHolder, animation: ValueAnimator) {
            val value = animation.getAnimatedValue() as Float
            val view = holder.itemView
            view.alpha = value
            view.translationY = (1f - value) * -50f
        }
    }

    private class RemoveFinishListener(
        private val holder: RecyclerView.ViewHolder,
        private val owner: SlideFadeItemAnimator
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            holder.itemView.alpha = 1f
            holder.itemView.scaleX = 1f
            holder.itemView.scaleY = 1f
            holder.itemView.translationY = 0f
            owner.dispatchRemoveFinished(holder)
        }
    }

    private class AddFinishListener(
        private val holder: RecyclerView.ViewHolder,
        private val owner: SlideFadeItemAnimator
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            holder.itemView.alpha = 1f
            holder.itemView.scaleY = 1f
            holder.itemView.translationY = 0f
            owner.dispatchAddFinished(holder)
        }
    }
}
