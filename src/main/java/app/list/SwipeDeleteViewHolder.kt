/*
 * Base row that slides left to reveal a delete target, either by a swipe or, in checked mode, by a
 * tap. Root touches go to a GestureDetectorCompat wrapping a SwipeDeleteListener, which drives the
 * drag and reports back through the lambdas built in init. The holder reports the open row as an
 * adapter position through onDeletePositionUpdate, passing -1 when closing. It receives the chosen
 * position back through animateToPosition or bindState. Checked mode shifts content and action
 * views by fixed offsets and fades extraView: setChecked animates this change, while bindState
 * applies it at once.
 */
package app.list

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.fastlauncher.R.dimen as DimenIds
import app.ui.context

abstract class SwipeDeleteViewHolder(
    root: View,
    private val deleteText: TextView,
    private val deleteSwipe: View,
    private val contentViews: List<View>,
    private val extraView: View?,
    private val divider: View,
    private val leftActionView: View?,
    private val rightActionView: View?,
    private val onDeletePositionUpdate: (Int, Boolean) -> Unit,
    onSetEnableScroll: (Boolean) -> Unit,
    rightTouchEnabled: Boolean = false
) : RecyclerView.ViewHolder(root) {
    /**
     * The delete views are translated by the full width when closed and by the width minus
     * deleteTextWidth when open.
     */
    private val screenWidth: Float = context.resources.displayMetrics.widthPixels.toFloat()

    private val buttonWidth: Float =
        context.resources.getDimensionPixelSize(DimenIds.button_width).toFloat()
    private val spacing: Float =
        context.resources.getDimensionPixelSize(DimenIds.item_spacing).toFloat()
    /**
     * Measured once in init with unspecified specs, so it is the text's natural width, which also
     * sets how far the row opens.
     */
    private val deleteTextWidth: Float

    /**
     * Whether this row's delete target is shown; it is kept in step with the position the owner
     * passes in.
     */
    private var isOpen = false
    /**
     * In checked mode, root swipes are ignored and taps on the root open or close the row instead.
     */
    private var isChecked = false
    /**
     * Only the last started set is kept, so each new animation cancels it first and two sets never
     * drive the same properties.
     */
    private var activeAnimator: Animator? = null
    private val swipeController: SwipeDeleteListener
    private val gestureDetector: GestureDetectorCompat

    init {
        deleteText.measure(0, 0)
        deleteTextWidth = deleteText.measuredWidth.toFloat()

        // listOfNotNull drops a null extraView; the divider always slides with the content.
        val extraViews = listOfNotNull(extraView, divider)
        val slidingViews: List<View> = contentViews + extraViews

        swipeController = SwipeDeleteListener(
            deleteText,
            deleteSwipe,
            slidingViews,
            screenWidth,
            deleteTextWidth,
            {
                // Forwards the scroll flag; when scrolling is turned off on a closed row, -1 is
                // also reported.
                onSetEnableScroll(it)
                if (!it && !isOpen) {
                    onDeletePositionUpdate(-1, true)
                }
            },
            {
                // Requests this row as the open one only when it is closed; the Boolean tells the
                // listener whether it acted.
                if (!isOpen) {
                    onDeletePositionUpdate(adapterPosition, true)
                    true
                } else {
                    false
                }
            },
            {
                // Closes locally before reporting -1, and here the second argument is false,
                // unlike every other report.
                if (isOpen) {
                    isOpen = false
                    onDeletePositionUpdate(-1, false)
                    true
                } else {
                    false
                }
            },
            { onDelete() },
            {
                // Ignored when the row is already open or in checked mode.
                if (!isOpen && !isChecked) {
                    onSwipeOpen()
                }
            }
        )
        // Gesture callbacks from the detector go straight to swipeController.
        gestureDetector = GestureDetectorCompat(context, swipeController)
        // The row starts closed whatever the adapter state, until bind places it.
        resetTranslations()

        leftActionView?.setOnClickListener(this::onActionClick)
        deleteSwipe.setOnClickListener(this::onDeleteClick)
        root.setOnClickListener(this::onRootClick)

        // Without the flag, the right action view keeps whatever touch handling it already had.
        if (rightTouchEnabled) {
            rightActionView?.setOnTouchListener(this::onActionTouch)
        }

        // Returning false from this listener lets the root click listener still fire, and
        // checked-mode taps depend on that.
        root.setOnTouchListener(this::onRootTouch)
    }

    private fun resetTranslations() {
        isOpen = false
        deleteSwipe.translationX = calcDeleteX()
        deleteText.translationX = calcDeleteTextX()
    }

    /**
     * Checked mode parks the actions at 0; otherwise they are pushed out by two buttons plus
     * spacing, e.g. 48*2+8 = 104, left one to the left and right one to the right.
     */
    private fun calcDeleteOffset(isChecked: Boolean): Float {
        return if (isChecked) 0f else buttonWidth * 2 + spacing
    }

    /**
     * Checked content moves right by spacing plus one button, e.g. 8+48 = 56, to make room for the
     * left action.
     */
    private fun calcContentOffset(isChecked: Boolean, actionOffset: Float): Float {
        return if (isChecked) actionOffset + buttonWidth else 0f
    }

    private fun calcDeleteX(): Float {
        return if (isOpen) screenWidth - deleteTextWidth else screenWidth
    }

    /**
     * The For variants judge openness from a given position rather than isOpen.
     */
    private fun calcDeleteXFor(position: Int): Float {
        return if (position == adapterPosition) screenWidth - deleteTextWidth else screenWidth
    }

    /**
     * 0 shows the text when open; its own width hides it when closed.
     */
    private fun calcDeleteTextX(): Float {
        return if (isOpen) 0f else deleteTextWidth
    }

    private fun calcDeleteTextXFor(position: Int): Float {
        return if (position == adapterPosition) 0f else deleteTextWidth
    }

    private fun calcActionOffset(isChecked: Boolean): Float {
        return if (isChecked) spacing else 0f
    }

    private fun calcAlpha(isChecked: Boolean): Float {
        return if (isChecked) 0f else 1f
    }

    private fun onActionClick(v: View) {
        if (!isOpen) {
            onDeletePositionUpdate(adapterPosition, true)
        }
    }

    private fun onDeleteClick(v: View) {
        if (isOpen) {
            onDelete()
        }
    }

    /**
     * Taps act only in checked mode: an open row reports -1, a closed one calls onSwipeOpen.
     */
    private fun onRootClick(v: View) {
        if (isChecked) {
            if (isOpen) {
                onDeletePositionUpdate(-1, true)
            } else {
                onSwipeOpen()
            }
        }
    }

    /**
     * Consumes only a down event on a closed row; every other event falls through.
     */
    private fun onActionTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && !isOpen) {
            onTouchDown()
            return true
        }
        return false
    }

    /**
     * After the detector sees the event, the direction is cleared on down, and on up or cancel it
     * is cleared and the row settled. Returning true when a scroll was consumed stops the root
     * click from firing after a drag.
     */
    private fun onRootTouch(v: View, event: MotionEvent): Boolean {
        if (!isChecked) {
            gestureDetector.onTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> swipeController.setDirection(SwipeDirection.NONE)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    swipeController.setDirection(SwipeDirection.NONE)
                    swipeController.settle()
                }
            }
            return swipeController.isScrollConsumed()
        }
        return false
    }

    fun animateToPosition(animPosition: Int, isChecked: Boolean) {
        // No new animation starts when the open state already matches animPosition.
        if (isOpen == (animPosition == adapterPosition)) {
            return
        }

        isOpen = animPosition == adapterPosition

        activeAnimator?.cancel()

        // Only a closing row resets the listener's drag state.
        if (!isOpen) {
            swipeController.reset()
        }

        val deleteX = calcDeleteXFor(animPosition)
        val deleteTextX = calcDeleteTextXFor(animPosition)

        val actionOffset = calcActionOffset(isChecked)
        val contentOffset = calcContentOffset(isChecked, actionOffset)
        val deleteOffset = calcDeleteOffset(isChecked)
        // How far the row content is shifted left by the revealed delete text
        val offset = deleteTextWidth - deleteTextX

        // When open, deleteTextX is 0, so offset equals deleteTextWidth. With a width of 120,
        // unchecked content goes to 0-120 = -120; when closed, offset is 0.
        val animatorSet = AnimatorSet()
        if (extraView != null) {
            animatorSet.play(ObjectAnimator.ofFloat(extraView, View.ALPHA, calcAlpha(isChecked)))
            animatorSet.play(ObjectAnimator.ofFloat(extraView, View.TRANSLATION_X, contentOffset - offset))
        }

        animatorSet.play(ObjectAnimator.ofFloat(divider, View.TRANSLATION_X, actionOffset - offset))

        for (view in contentViews) {
            animatorSet.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, contentOffset - offset))
        }

        if (leftActionView != null) {
            // Actions follow the delete offset only in checked mode; unchecked they stay parked at
            // ±deleteOffset.
            animatorSet.play(ObjectAnimator.ofFloat(leftActionView, View.TRANSLATION_X, -deleteOffset - if (isChecked) offset else 0f))
        }
        if (rightActionView != null) {
            animatorSet.play(ObjectAnimator.ofFloat(rightActionView, View.TRANSLATION_X, deleteOffset - if (isChecked) offset else 0f))
        }
        animatorSet.play(ObjectAnimator.ofFloat(deleteSwipe, View.TRANSLATION_X, deleteX))
        animatorSet.play(ObjectAnimator.ofFloat(deleteText, View.TRANSLATION_X, deleteTextX))

        animatorSet.start()
        activeAnimator = animatorSet
    }

    /**
     * Snaps the delete views closed and resets swipe state before animating into the new mode; a
     * locally open row is dropped without reporting -1.
     */
    fun setChecked(isChecked: Boolean) {
        this.isChecked = isChecked

        activeAnimator?.cancel()
        resetTranslations()
        swipeController.reset()

        val actionOffset = calcActionOffset(isChecked)
        val contentOffset = calcContentOffset(isChecked, actionOffset)
        val deleteOffset = calcDeleteOffset(isChecked)

        val animatorSet = AnimatorSet()

        // No delete offset is subtracted because resetTranslations has just closed the row.
        animatorSet.play(ObjectAnimator.ofFloat(divider, View.TRANSLATION_X, actionOffset))
        if (extraView != null) {
            animatorSet.play(ObjectAnimator.ofFloat(extraView, View.TRANSLATION_X, contentOffset))
            animatorSet.play(ObjectAnimator.ofFloat(extraView, View.ALPHA, calcAlpha(isChecked)))
        }

        for (view in contentViews) {
            animatorSet.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, contentOffset))
        }

        if (leftActionView != null) {
            animatorSet.play(ObjectAnimator.ofFloat(leftActionView, View.TRANSLATION_X, -deleteOffset))
        }
        if (rightActionView != null) {
            animatorSet.play(ObjectAnimator.ofFloat(rightActionView, View.TRANSLATION_X, deleteOffset))
        }

        animatorSet.start()
        activeAnimator = animatorSet
    }

    open fun onTouchDown() {}

    open fun bind(isChecked: Boolean, openDeletePosition: Int) {
        bindState(isChecked, openDeletePosition)
    }

    /**
     * Applies the same layout as animateToPosition, but instantly. The listener keeps its state
     * only when this row stays open with the same checked flag.
     */
    fun bindState(isChecked: Boolean, openDeletePosition: Int) {
        isOpen = openDeletePosition == adapterPosition

        // This must run before isChecked is overwritten, because it compares against the old flag.
        if (!isOpen || this.isChecked != isChecked) {
            swipeController.reset()
        }
        this.isChecked = isChecked
        Log.d("BaseClockViewHolder", "bind: $isChecked $openDeletePosition $adapterPosition")

        val actionOffset = calcActionOffset(isChecked)
        val contentOffset = calcContentOffset(isChecked, actionOffset)
        val deleteOffset = calcDeleteOffset(isChecked)
        val deleteX = calcDeleteXFor(openDeletePosition)
        val deleteTextX = calcDeleteTextXFor(openDeletePosition)
        val offset = deleteTextWidth - deleteTextX

        divider.translationX = actionOffset - offset

        for (view in contentViews) {
            view.translationX = contentOffset - offset
        }

        leftActionView?.translationX = -deleteOffset - if (isChecked) offset else 0f
        rightActionView?.translationX = deleteOffset - if (isChecked) offset else 0f
        deleteSwipe.translationX = deleteX
        deleteText.translationX = deleteTextX

        extraView?.alpha = calcAlpha(isChecked)
        extraView?.translationX = contentOffset - offset
    }

    /**
     * Also clears the reference, so a later cancel in animateToPosition or setChecked does
     * nothing.
     */
    open fun cancelAnimation() {
        activeAnimator?.cancel()
        activeAnimator = null
    }

    /**
     * onDelete runs on a delete tap while open and from the listener. onSwipeOpen runs from the
     * listener and from checked-mode taps on a closed row.
     */
    abstract fun onDelete()
    abstract fun onSwipeOpen()
}
