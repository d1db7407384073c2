/*
 * Shows a menu of option rows next to an anchor view, inside a full-screen transparent layer. The
 * layer is added to outsideContainer when that is set, and otherwise to the WindowManager. show()
 * attaches the layer and fills in the rows, places the list from the anchor's window position,
 * sets the clip bits and pivots, then scales and fades the list in. dismiss(), a backdrop tap and
 * the back key all reverse this through animateOut before removing the layer. The showing,
 * animating and anchorView fields are shared by all of these paths.
 */
package app.ui.popup

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.binding.OptionItemBinding
import app.ui.clipMode
import com.pritebex.fastlauncher.R.color as AppColors
import com.pritebex.fastlauncher.R.dimen as AppDimens
import com.pritebex.fastlauncher.R.drawable as AppDrawables

/**
 * 自定义 PopupMenu 视图，可放在 WindowManager 中显示
 */
class PopupMenuView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * When non-null, the popup is added to and removed from this container, and otherwise through
     * the WindowManager. Removal reads it again, so it should hold the same value from show until
     * dismissal.
     */
    var outsideContainer: ViewGroup? = null
    private val optionsContainer = LinearLayout(context)
    /**
     * Fixed width of the list, used for the right-edge placement and the right-side pivot.
     */
    private val optionWidth: Int = context.resources.getDimensionPixelSize(AppDimens.popupMenuWidth)
    /**
     * Set to true by attachToWindow before the opening animation runs, and set back to false only
     * when the view is removed.
     */
    var showing = false
        private set
    /**
     * Set to true when an animation starts; while it is true, show and animateOut return without
     * doing anything.
     */
    private var animating = false
    private var anchorView: View? = null
    /**
     * Read as each divider is created, so a change only affects later show calls.
     */
    var dividerColorRes = AppColors.popupDivider

    companion object

    open class OptionItem(
        val name: String,
        val iconRes: Int,
        val colorRes: Int = AppColors.optionText,
        val onClick: () -> Unit
    )

    /**
     * The list keeps its own width, while the popup fills its parent so that taps outside the rows
     * land on the popup itself.
     */
    init {
        optionsContainer.orientation = LinearLayout.VERTICAL
        optionsContainer.setBackgroundResource(AppDrawables.popupMenuBackground)
        addView(optionsContainer, LayoutParams(optionWidth, LayoutParams.WRAP_CONTENT))

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    /**
     * 显示 PopupMenu
     */
    fun show(anchor: View, gravity: Int, options: List<OptionItem>, showDividers: Boolean) {
        // A call made while the menu is open or animating is ignored.
        if (animating || showing) return
        
        attachToWindow(anchor, options, showDividers)

        // 计算位置
        val anchorLocation = IntArray(2)
        anchor.getLocationInWindow(anchorLocation)

        // Only an exact BOTTOM match counts, and END needs its relative flag, so a plain
        // Gravity.RIGHT is treated as left-aligned.
        val isVerticalGravity = (gravity and Gravity.BOTTOM) == Gravity.BOTTOM
        val isRightGravity = (gravity and Gravity.END) == Gravity.END

        // anchorX is the anchor's right edge. Example: anchor left 100, width 60, optionWidth 200
        // gives anchorX=160, so END yields translationX=-40 (right edges meet) and any other
        // gravity yields 100 (left edges meet).
        val anchorX = (anchorLocation[0] + anchor.width).toFloat()
        val anchorY = if (isVerticalGravity)
            anchorLocation[1].toFloat() + anchor.height
        else
            anchorLocation[1].toFloat()

        // Measured here because the rows were just added and no layout pass has run;
        // measuredHeight is needed for upward placement and the bottom pivot.
        optionsContainer.measure(
            MeasureSpec.UNSPECIFIED,
            MeasureSpec.UNSPECIFIED
        )

        optionsContainer.translationX = if (isRightGravity)
            anchorX - optionWidth
        else
            anchorX - anchor.width

        // Upward placement puts the menu's bottom at anchorY. Example: anchor top 500, height 40,
        // menu height 300: anchorY=540, translationY=240.
        optionsContainer.translationY = if (isVerticalGravity)
            anchorY - optionsContainer.measuredHeight
        else
            anchorY

        // 8/2: grow upwards/downwards, 4/1: grow leftwards/rightwards
        val clipsDirection = (if (isVerticalGravity) {
            8
        } else {
            2
        }) or (if (isRightGravity) {
            4
        } else {
            1
        })

        optionsContainer.clipMode = clipsDirection

        // Clears the zero scale and alpha left behind by an earlier animateOut.
        optionsContainer.alpha = 1f
        optionsContainer.scaleX = 1f
        optionsContainer.scaleY = 1f
        anchorView = anchor
        anchor.isSelected = true

        val set = AnimatorSet()

        // Each axis always has one of its two bits set, so both pivots are always assigned: the
        // list grows from its bottom edge when it opens upward and from its right edge when it is
        // right-aligned.
        if ((optionsContainer.clipMode and 8) != 0) {
            optionsContainer.pivotY = optionsContainer.measuredHeight.toFloat()
        } else if ((optionsContainer.clipMode and 2) != 0) {
            optionsContainer.pivotY = 0f
        }

        if ((optionsContainer.clipMode and 4) != 0) {
            optionsContainer.pivotX = optionWidth.toFloat()
        } else if ((optionsContainer.clipMode and 1) != 0) {
            optionsContainer.pivotX = 0f
        }

        set.play(ObjectAnimator.ofFloat(optionsContainer, View.SCALE_X, 0f, 1f))
        set.play(ObjectAnimator.ofFloat(optionsContainer, View.SCALE_Y, 0f, 1f))
        set.play(ObjectAnimator.ofFloat(optionsContainer, View.ALPHA, 0f, 1f))
        // Has only an end value, so the anchor fades from its current alpha down to 0.5.
        set.play(ObjectAnimator.ofFloat(anchor, View.ALPHA, 0.5f))

        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                animating = false
                anchor.alpha = 0.5f
            }

            // A cancelled opening still leaves the menu open and the anchor dimmed.
            override fun onAnimationCancel(animation: Animator) {
                animating = false
                showing = true
                anchor.alpha = 0.5f
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })

        // While this runs, dismiss(true) has no effect, because animateOut returns early while
        // animating is true.
        set.start()
    }

    /**
     * 关闭菜单
     */
    fun dismiss(animate: Boolean = true) {
        if (!showing) {
            return
        }

        if (animate) {
            // Removal happens in the callback. The showing check skips it if another path has
            // already removed the popup.
            animateOut {
                if (!showing) {
                    return@animateOut
                }
                anchorView?.alpha = 1f
                anchorView?.isSelected = false
                outsideContainer?.removeView(this) ?: run {
                    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    wm.removeViewImmediate(this)
                }
                showing = false
            }
        } else {
            // The non-animated path removes the view at once and skips every animation check.
            showing = false
            anchorView?.alpha = 1f
            anchorView?.isSelected = false
            outsideContainer?.removeView(this) ?: run {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.removeViewImmediate(this)
            }
        }
    }

    /**
     * Replaces the drawable set in init; a tint from setOptionBackgroundColor applies on top of
     * it.
     */
    fun setBackgroundCustom(resId: Int) {
        optionsContainer.setBackgroundResource(resId)
    }

    fun setOptionBackgroundColor(color: Int) {
        optionsContainer.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Fades and shrinks the list toward the pivots set in show. onEnd runs on both end and cancel,
     * and animating is cleared only after onEnd returns. The anchor is deselected at once and
     * fades back to full alpha in parallel.
     */
    private fun animateOut(onEnd: () -> Unit) {
        if (animating) {
            return
        }

        optionsContainer.animate()
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    animating = true
                }
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                    animating = false
                }
                override fun onAnimationCancel(animation: Animator) {
                    onEnd()
                    animating = false
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()

        anchorView?.apply {
            isSelected = false
            animate().alpha(1f).start()
        }
    }

    private fun attachToWindow(anchor: View, options: List<OptionItem>, showDividers: Boolean) {
        outsideContainer?.addView(this, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )) ?: run {
            // A full-screen transparent window is used when no container is given.
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val layoutParams = WindowManager.LayoutParams().apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                flags = flags or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                format = PixelFormat.TRANSPARENT
            }
            wm.addView(this, layoutParams)
        }
        showing = true

        // Taps that reach the popup itself, outside the rows, are treated as backdrop taps.
        setOnClickListener { onBackdropClick(this, anchor, it) }
        // Rows from an earlier show are cleared so the list reflects only this call's options.
        optionsContainer.removeAllViews()
        options.forEachIndexed { index, option ->
            addOption(option, index, options, showDividers)
        }
    }

    /**
     * Follows the same close sequence as animated dismiss, but it restores only the anchor's alpha
     * here, since animateOut has already deselected the anchor.
     */
    private fun onBackdropClick(popup: PopupMenuView, anchor: View, view: View) {
        popup.animateOut {
            if (popup.showing) {
                popup.outsideContainer?.removeView(popup) ?: run {
                    val wm = popup.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    wm.removeViewImmediate(popup)
                }
                popup.showing = false
                anchor.alpha = 1f
            }
        }
    }

    private fun addOption(
        option: OptionItem,
        index: Int,
        options: List<OptionItem>,
        showDividers: Boolean
    ) {
        // The container is passed only so that the row gets the right layout params; attaching
        // happens in addView below.
        val optionBinding = OptionItemBinding.inflate(LayoutInflater.from(context), optionsContainer, false)

        optionBinding.label.text = option.name
        optionBinding.icon.setImageResource(option.iconRes)
        optionBinding.label.setTextColor(context.getColor(option.colorRes))
        optionBinding.root.setOnClickListener { onOptionClick(option, it) }

        // 测量文本
        optionBinding.label.measure(
            MeasureSpec.UNSPECIFIED,
            MeasureSpec.AT_MOST
        )

        optionsContainer.addView(optionBinding.root)

        // 分割线
        if (showDividers && index != options.size - 1) {
            val divider = View(context)
            divider.setBackgroundColor(context.getColor(dividerColorRes))
            optionsContainer.addView(divider, LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(AppDimens.dividerHeight)
            ))
        }
    }

    /**
     * Only runs the callback; the popup stays open unless the callback closes it.
     */
    private fun onOptionClick(option: OptionItem, view: View) {
        option.onClick()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the reference means a later dismiss no longer changes the anchor's alpha or
        // selection.
        anchorView = null
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every BACK event is consumed and triggers an animated dismiss; repeated calls are
        // stopped by the showing and animating checks.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

}
