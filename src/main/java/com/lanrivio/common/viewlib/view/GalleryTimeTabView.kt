/*
 * A segmented tab bar that lays its children out in equal-width columns over a rounded background,
 * with a rounded indicator behind the selected child. Clicking a child calls the user callback and
 * then `selectTab`, which either jumps or slides the indicator. During a slide a `ValueAnimator`
 * interpolates an `AnimStuff` (center x and half width) that `dispatchDraw` uses in place of the
 * selected child's bounds. Text colors switch between `textColor` and `selectedTextColor`; when
 * animated, the new tab is recolored only when the slide ends.
 */
package com.lanrivio.common.viewlib.view

import com.pritebex.fastlauncher.R.styleable as GalleryTimeTabStyleable
import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children

class GalleryTimeTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val paint = Paint()

    private val backgroundColor: Int
    private val indicatorColor: Int
    private val cornerRadius: Float
    private val selectedTextColor: Int
    private val textColor: Int

    var selectedIndex = 0
        private set

    /**
     * Null when `selectedIndex` is out of range, for example when there are no children.
     */
    val selectedView: View?
        get() {
            val count = childCount;
            if (selectedIndex >= 0 && selectedIndex < count) {
                return getChildAt(selectedIndex)
            }
            return null;
        }

    private var onTabSelected: (View) -> Unit = {}

    private var animStuff: AnimStuff? = null
    private var currentAnimator: Animator? = null

    init {
        // Defaults: gray at alpha 191 of 255 (about 75% opaque) for the background, opaque gray
        // for the indicator, a 50 px corner radius, and -0x1 (opaque white as an ARGB int) for
        // both text colors.
        var color = ColorUtils.setAlphaComponent(Color.GRAY, 191)
        var iColor = Color.GRAY
        var radius = 50f
        var sTextColor = -0x1
        var tTextColor = -0x1
        if (attrs != null) {
            try {
                val a = context.obtainStyledAttributes(
                    attrs, GalleryTimeTabStyleable.GalleryTimeTabView
                )
                color = a.getColor(
                    GalleryTimeTabStyleable.GalleryTimeTabView_backgroundColor,
                    ColorUtils.setAlphaComponent(Color.GRAY, 191)
                )
                iColor = a.getColor(GalleryTimeTabStyleable.GalleryTimeTabView_indicatorColor, Color.GRAY)
                radius = a.getDimension(GalleryTimeTabStyleable.GalleryTimeTabView_cornerRadius, 50f)
                sTextColor = a.getColor(GalleryTimeTabStyleable.GalleryTimeTabView_selectedTextColor, -0x1)
                tTextColor = a.getColor(GalleryTimeTabStyleable.GalleryTimeTabView_textColor, -0x1)
                a.recycle()
            } catch (e: Exception) {
                Log.e("GalleryTimeTabView", "init: error type array", e);
            }
        }
        backgroundColor = color
        indicatorColor = iColor
        cornerRadius = radius
        selectedTextColor = sTextColor
        textColor = tTextColor
    }

    fun setOnTabSelected(onTabSelected: (View) -> Unit) {
        this.onTabSelected = onTabSelected
    }

    /**
     * Background and indicator are painted before `super.dispatchDraw`, so the children draw on
     * top of them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        paint.color = backgroundColor
        canvas.drawRoundRect(
            0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, paint
        )

        paint.color = indicatorColor
        val count = childCount;
        if (selectedIndex in 0..<count) {
            val selectedView = getChildAt(selectedIndex)
            val animStuff = this.animStuff
            // During a slide, only the horizontal extent comes from the animation; top and bottom
            // come from the already-updated selected child.
            if (animStuff != null) {
                val left = animStuff.middleX - animStuff.halfWidth
                val top = selectedView.top.toFloat()
                val right = animStuff.middleX + animStuff.halfWidth
                val bottom = selectedView.bottom.toFloat()
                canvas.drawRoundRect(
                    left, top, right, bottom, cornerRadius, cornerRadius, paint
                )
            } else {
                val left = selectedView.left.toFloat()
                val top = selectedView.top.toFloat()
                val right = selectedView.right.toFloat()
                val bottom = selectedView.bottom.toFloat()
                canvas.drawRoundRect(
                    left, top, right, bottom, cornerRadius, cornerRadius, paint
                )
            }
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Does nothing for the current index or an out-of-range one. Otherwise it slides the indicator
     * from the old tab's bounds to the new one's, or jumps there when `animated` is false.
     */
    fun selectTab(index: Int, animated: Boolean) {
        if (index == selectedIndex) {
            return
        }

        val count = childCount
        if (index < 0 || index >= count) {
            return
        }

        // Animate only when the previous selection is still a valid child
        if (animated && selectedIndex >= 0 && selectedIndex < count) {
            currentAnimator?.cancel()

            val view = getChildAt(selectedIndex)
            val fromHalfWidth = view.width / 2f
            val targetView = getChildAt(index)
            val middleX = targetView.width / 2f

            // Updated before the animation starts, so `selectedView` and `dispatchDraw` already
            // refer to the target tab during the slide.
            selectedIndex = index
            // The old tab loses its selected color at once, while the new tab gets it only when
            // the animation ends.
            if (view is TextView) {
                view.setTextColor(textColor)
            }

            // Each endpoint is a tab's center x and half width. A 200 px tab at left 400 becomes
            // middleX 500 with halfWidth 100.
            val animator = ValueAnimator.ofObject(
                animEvaluator,
                AnimStuff(
                    middleX = view.left + fromHalfWidth, halfWidth = fromHalfWidth
                ),
                AnimStuff(
                    middleX = targetView.left + middleX, halfWidth = middleX
                )
            )
            animator.addUpdateListener {
                animStuff = it.animatedValue as AnimStuff
                invalidate()
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                // Clearing `animStuff` returns `dispatchDraw` to the selected child's own bounds.
                override fun onAnimationEnd(animator: Animator) {
                    animStuff = null
                    updateTabTextColors()
                }

                // Only the override is cleared here; text colors are left to whichever animation
                // or call follows.
                override fun onAnimationCancel(animator: Animator) {
                    animStuff = null
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })
            animator.setDuration(300)
            animator.start()
            currentAnimator = animator
            return
        }

        // The non-animated path applies colors and redraws immediately.
        selectedIndex = index
        updateTabTextColors()
        invalidate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0..<childCount) {
            val index = i
            // `index` is captured per child, and the callback runs before `selectTab`, so it still
            // sees the previous `selectedIndex`. Only children present at inflation get listeners.
            getChildAt(i).setOnClickListener { view: View ->
                onTabSelected.invoke(view)
                selectTab(index, true)
            }
        }
        updateTabTextColors()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        // Integer division drops the remainder on the right: 1000 px wide with 20 px padding on
        // each side and 7 children gives 137 px each, leaving 1 px unused.
        val childWidth = (width - paddingLeft - paddingRight) / childCount
        var xOffset = paddingLeft
        for (index in 0..<childCount) {
            val child = getChildAt(index)
            val height = child.measuredHeight
            child.layout(
                xOffset, paddingTop, xOffset + childWidth, paddingTop + height
            )
            xOffset += childWidth
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // The first `measureChildren` pass exists to find the tallest child; the view's height is
        // that plus `paddingTop` only.
        val height = children.maxOfOrNull(View::getMeasuredHeight)!!
        val maxHeight = height + paddingTop;
        val componentWidth =
            MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;
        // Equals the spec size minus horizontal padding, and the padding is added back when this
        // view's width is resolved.
        val childWidth = componentWidth / childCount;

        setMeasuredDimension(
            View.resolveSize(componentWidth + paddingLeft + paddingRight, widthMeasureSpec),
            View.resolveSize(maxHeight, heightMeasureSpec)
        )

        // The second pass fixes each child's width to an equal share and its height to what the
        // first pass measured.
        for (i in 0..<childCount) {
            val child: View = getChildAt(i);
            child.measure(
                MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(child.measuredHeight, MeasureSpec.EXACTLY)
            );
        }
    }

    private fun updateTabTextColors() {
        // When both colors match, as with the defaults, children keep whatever text color they
        // already have.
        if (selectedTextColor == textColor) {
            return
        }
        val count = childCount
        for (i in 0..<count) {
            val child = getChildAt(i)
            if (child is TextView) {
                child.setTextColor((if (i == selectedIndex) selectedTextColor else textColor))
            }
        }
    }

    companion object {
        /**
         * A linear interpolation of both fields: from (100, 50) to (300, 50) at fraction 0.5 gives
         * (200, 50).
         */
        private val animEvaluator = TypeEvaluator<AnimStuff?> { fraction, startValue, endValue ->
            AnimStuff(
                startValue!!.middleX + (endValue!!.middleX - startValue.middleX) * fraction,
                startValue.halfWidth + (endValue.halfWidth - startValue.halfWidth) * fraction
            )
        }
    }

    /**
     * Holds the indicator's animated geometry; it is non-null only while a slide is running.
     */
    private data class AnimStuff(val middleX: Float, val halfWidth: Float)
}
