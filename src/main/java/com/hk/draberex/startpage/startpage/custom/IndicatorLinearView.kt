package com.hk.draberex.startpage.startpage.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

class IndicatorLinearView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private var dotCount = 0
    /**
     * The highlighted dot; setting it redraws the dots, e.g. from a pager's page change.
     */
    var selectedIndex = 0
        set(value) {
            field = value
            setupIndicators(dotCount)
        }

    var dotColorNormal = Color.LTGRAY
    var dotColorSelected = Color.DKGRAY
    /**
     * Dot height, width and margin are dp values, converted at use. cornerRadiusDot is applied as
     * raw pixels.
     */
    var dotHeight = 8
    var dotWidth = 8
    var dotSpaceMargin = 4
    var cornerRadiusDot = 8

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }


    private fun createDotDrawable(selected: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornerRadiusDot.toFloat()
            setColor(if (selected) dotColorSelected else dotColorNormal)
            setSize(dpToPx(dotWidth), dpToPx(dotHeight))
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates toward zero. For example, 8 dp at density 2.75 is 22 px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Property changes other than selectedIndex only reach the dots on the next call. MATCH_PARENT width with weight 1
     * gives each dot an equal share of the row.
     */
    fun setupIndicators(count: Int) {
        dotCount = count
        removeAllViews()
        for (i in 0 until count) {
            val view = View(context)

            val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(dotHeight),
                1f
            )
            params.marginStart = dpToPx(dotSpaceMargin)
            params.marginEnd = dpToPx(dotSpaceMargin)
            view.layoutParams = params

            view.background = createDotDrawable(i == selectedIndex)
            addView(view)
        }
    }
}
