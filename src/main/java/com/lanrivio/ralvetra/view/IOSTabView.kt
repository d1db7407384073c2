/*
 * A horizontal segmented tab bar. setItems fills it with equal-width text children, and onDraw
 * paints dividers and a rounded selection indicator behind them. onLayout measures the item width,
 * indicator height and clip outline that onDraw reads, so drawing depends on a layout pass having
 * run first. A click updates selectedIndex, restyles the children and starts an animation that
 * slides indicatorOffset from the old position to zero through itemOffsetProperty. It also
 * notifies the listener. Styling comes from XML attributes, with resource defaults, read once in
 * the constructor.
 */
package com.lanrivio.ralvetra.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.FloatProperty
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanrivio.common.viewlib.TextViewCustomFont
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.styleable as StyleableIds

class IOSTabView : LinearLayout {
    /**
     * Taken from paddingTop in onLayout and used as the indicator's inset on every side,
     * horizontal included.
     */
    private var verticalPadding = 0f
    private var itemWidth = 0f
    private var indicatorHeight = 0f
    /**
     * Extra horizontal shift of the indicator in pixels; a click sets it and the animator eases it
     * back to 0.
     */
    private var indicatorOffset = 0f
    private var offsetAnimator: Animator? = null

    private val clipPath = Path()
    private val strokePaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = getDimenPixelSizeFloat(DimenIds.tabIndicatorStrokeWidth)
        color = context.getColor(ColorIds.tabIndicatorStroke)
    }
    private val dividerMargin: Float = getDimenPixelSizeFloat(DimenIds.tabDividerMargin)

    private val dividerPaint: Paint = Paint().apply {
        color = context.getColor(ColorIds.tabDivider)
    }
    private val cornerRadius: Float
    private val innerCornerRadius: Float
    private val showDividers: Boolean
    /**
     * Starts off on API 28; the showShadow attribute can only turn it off further, never back on.
     */
    private var shadowEnabled = Build.VERSION.SDK_INT != 28
    private val indicatorPaint: Paint
    private val itemPadding: Int
    private val fontType: Int
    private val selectedTextColor: Int
    private val unselectedTextColor: Int
    private val fontSwitchEnabled: Boolean
    private val textSize: Float

    private var itemSelectedListener: (index: Int, animated: Boolean) -> Unit = { _, _ -> }
    /**
     * At -1 nothing is selected, and the indicator's x falls a full item width left of the
     * padding.
     */
    private var selectedIndex = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.clipToPadding = false
        // With null attrs every read below falls through ?: to the resource default.
        val typedArray =
            attrs?.let { context.obtainStyledAttributes(it, StyleableIds.IOSTabView) }
        if (typedArray?.getBoolean(StyleableIds.IOSTabView_showBackground, true) ?: true) {
            // Setting a background in both branches also clears the view group's will-not-draw
            // state, so onDraw is called.
            background = GradientDrawable().apply {
                setCornerRadius(getDimenPixelSizeFloat(DimenIds.tabCornerRadius))
                setColor(context.getColor(ColorIds.tabBackground))
            }
        } else {
            background = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
            }
        }
        if (typedArray?.getBoolean(StyleableIds.IOSTabView_usePadding, true) ?: true) {
            val padding = getDimenPixelSize(DimenIds.tabPadding)
            setPadding(padding, padding, padding, padding)
        }
        cornerRadius = typedArray?.getDimensionPixelSize(
            StyleableIds.IOSTabView_cornerRadius,
            getDimenPixelSize(DimenIds.tabCornerRadius)
        )?.toFloat()
            ?: getDimenPixelSizeFloat(DimenIds.tabCornerRadius)
        // The indicator uses a smaller radius so it nests inside the outer corner: a 12 px corner
        // with a 2 px inset gives 10 px.
        innerCornerRadius = cornerRadius - getDimenPixelSizeFloat(DimenIds.tabCornerInset)
        showDividers = typedArray?.getBoolean(StyleableIds.IOSTabView_showDivider, true) ?: true
        val indicatorColor = typedArray?.getColor(
            StyleableIds.IOSTabView_indicatorColor,
            context.getColor(ColorIds.tabIndicator)
        )
            ?: context.getColor(ColorIds.tabIndicator)

        shadowEnabled =
            (typedArray?.getBoolean(StyleableIds.IOSTabView_showShadow, true) ?: true) && shadowEnabled
        indicatorPaint = Paint().apply {
            color = indicatorColor
            if (shadowEnabled) {
                val shadowColor: Int =
                    context.getColor(ColorIds.tabIndicatorShadow)
                setShadowLayer(
                    getDimenPixelSizeFloat(DimenIds.tabShadowRadius),
                    0f,
                    getDimenPixelSizeFloat(DimenIds.tabShadowOffsetY),
                    shadowColor
                )
            }
        }
        itemPadding = typedArray?.getDimensionPixelSize(
            StyleableIds.IOSTabView_itemPadding,
            getDimenPixelSize(DimenIds.tabItemPadding)
        )
            ?: getDimenPixelSize(DimenIds.tabItemPadding)
        fontType = typedArray?.getInteger(StyleableIds.IOSTabView_fontType, 0) ?: 0
        selectedTextColor = typedArray?.getColor(
            StyleableIds.IOSTabView_selectedTextColor,
            context.getColor(ColorIds.tabSelectedText)
        )
            ?: context.getColor(ColorIds.tabSelectedText)
        // Defaults to the selected color, so both states share one color unless textColor is set.
        unselectedTextColor =
            typedArray?.getColor(StyleableIds.IOSTabView_textColor, selectedTextColor) ?: selectedTextColor
        fontSwitchEnabled = typedArray?.getBoolean(StyleableIds.IOSTabView_boldSelected, true) ?: true
        textSize =
            typedArray?.getDimensionPixelSize(StyleableIds.IOSTabView_textSize, getDimenPixelSize(DimenIds.tabTextSize))
                ?.toFloat()
                ?: getDimenPixelSizeFloat(
                DimenIds.tabTextSize
            )
        // Recycled only after every attribute has been read; any read moved below this line would
        // use a recycled array.
        typedArray?.recycle()
        orientation = HORIZONTAL
    }

    /**
     * Only the index decides the style: the selected item gets font 2 or bold and the others get
     * font 0 or normal, and only when fontSwitchEnabled is set. The color changes in every case.
     */
    private fun styleItem(textView: TextView, index: Int) {
        if (index == selectedIndex) {
            if (fontSwitchEnabled) {
                if (textView is TextViewCustomFont) {
                    textView.setFont(2)
                } else {
                    textView.setTypeface(null, Typeface.BOLD)
                }
            }
            textView.setTextColor(selectedTextColor)
        } else {
            if (fontSwitchEnabled) {
                if (textView is TextViewCustomFont) {
                    textView.setFont(0)
                } else {
                    textView.setTypeface(null, Typeface.NORMAL)
                }
            }
            textView.setTextColor(unselectedTextColor)
        }
    }

    fun updateItemStyles() {
        // Assumes a child's position equals its item index; non-TextView children are skipped but
        // still take up an index.
        for (i in 0 until this.childCount) {
            val view = this.getChildAt(i)
            if (view is TextView) {
                styleItem(view, i)
            }
        }
    }

    /**
     * The setter only stores the index: it does not restyle, redraw or notify, so callers need
     * updateItemStyles and invalidate to show the change.
     */
    var selectedItem: Int
        get() = selectedIndex
        set(value) {
            selectedIndex = value
        }

    override fun onDraw(canvas: Canvas) {
        // draw dividers
        if (showDividers) {
            // Draws childCount - 1 lines, at x = (i + 1) * itemWidth. With selectedIndex 1, i = 0
            // and i = 1 are skipped, which hides both lines next to item 1.
            for (i in 0 until childCount - 1) {
                // skip divider if on either side of selected item
                if (i != selectedIndex && i != selectedIndex - 1) {
                    canvas.drawLine(
                        (i + 1) * itemWidth,
                        dividerMargin,
                        (i + 1) * itemWidth,
                        height - dividerMargin,
                        dividerPaint,
                    )
                }
            }
        }

        // With padding 4, itemWidth 100, selectedIndex 2 and offset 0, this gives 204.
        val indicatorX = selectedIndex * itemWidth + indicatorOffset + verticalPadding

        // The clip holds all drawing, shadow included, to the view's rounded outline built in
        // onLayout.
        if (shadowEnabled) {
            canvas.save()
            canvas.clipPath(clipPath)
        }
        canvas.drawRoundRect(
            indicatorX,
            verticalPadding,
            indicatorX + itemWidth,
            verticalPadding + indicatorHeight,
            innerCornerRadius,
            innerCornerRadius,
            indicatorPaint,
        )

        // The same rectangle drawn again with strokePaint outlines the filled indicator.
        canvas.drawRoundRect(
            indicatorX,
            verticalPadding,
            indicatorX + itemWidth,
            verticalPadding + indicatorHeight,
            innerCornerRadius,
            innerCornerRadius,
            strokePaint,
        )

        if (shadowEnabled) {
            canvas.restore()
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        verticalPadding = paddingTop.toFloat()
        // Example: width 408, padding 4 and 4 children give (408 - 8) / 4 = 100 px per item.
        itemWidth = (width.toFloat() - 2 * verticalPadding) / childCount
        indicatorHeight = height - 2 * verticalPadding
        clipPath.reset()
        // The clip outline covers the whole view with the outer cornerRadius, not the inner one.
        clipPath.addRoundRect(
            0f, 0f, width.toFloat(), height.toFloat(),
            cornerRadius, cornerRadius, Path.Direction.CW,
        )
        clipPath.close()
    }

    fun setItemSelectedListener(listener: (index: Int, animated: Boolean) -> Unit) {
        itemSelectedListener = listener
        // Called at once with the current index and animated = false, so the receiver syncs; with
        // nothing selected it gets -1.
        listener(selectedIndex, false)
    }

    fun setItems(items: List<String>) {
        // Children are rebuilt but selectedIndex is kept, so an old selection carries over to the
        // new items.
        this.removeAllViews()
        items.forEachIndexed { index, item ->
            val textView = TextViewCustomFont(context).apply {
                text = item
                gravity = Gravity.CENTER
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(unselectedTextColor)
                setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
                // When fontSwitchEnabled is set, the styleItem call below replaces this font with
                // 0 or 2.
                setFont(fontType)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                setOnClickListener { onItemClicked(index, it) }
            }
            styleItem(textView, index)

            // Zero width with weight 1 splits the width equally, which matches the even itemWidth
            // used for drawing.
            this.addView(textView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            })
        }
    }

    private fun onItemClicked(index: Int, view: View) {
        // Worked out from the old index before it changes; from -1 this is one item width left of
        // the padding.
        val previousOffset = verticalPadding + itemWidth * selectedIndex
        selectedIndex = index
        updateItemStyles()
        val newOffset = verticalPadding + itemWidth * selectedIndex
        // A cancelled slide is dropped; the new one starts from the old item's resting spot, not
        // from where the slide had reached.
        offsetAnimator?.cancel()
        // The first frame puts the indicator back at the old spot: going from 0 to 2 with
        // itemWidth 100 starts the offset at -200, so x = 200 - 200 + padding.
        offsetAnimator = ObjectAnimator.ofFloat(this, itemOffsetProperty, previousOffset - newOffset, 0f)
            .apply {
                duration = 300
                start()
            }

        // The listener runs as the animation starts, not when it ends.
        itemSelectedListener(index, true)

    }

    companion object {

        /**
         * Each animated value is stored in indicatorOffset, and invalidate repaints the view for
         * that frame.
         */
        private val itemOffsetProperty: FloatProperty<IOSTabView> =
            object : FloatProperty<IOSTabView>("item_offset") {
                override fun get(`object`: IOSTabView?): Float {
                    return `object`?.indicatorOffset ?: 0f
                }

                override fun setValue(`object`: IOSTabView?, value: Float) {
                    `object`?.indicatorOffset = value
                    `object`?.invalidate()
                }
            }

    }
}
