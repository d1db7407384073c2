/*
 * Builds a horizontal row of dots inside the inflated layout's content container and tints one of
 * them with the active color. setNumberStep rebuilds the dots and keeps stepViews in the same
 * order as the container's children. setPosition then retints the dots through that list, so it
 * has no effect until setNumberStep has created dots.
 */
package com.lanrivio.ralvetra.icon_studio.view.indicator

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.databinding.SingleLinearBinding
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.pritebex.fastlauncher.R.styleable as StyleableIds

class IndicatorStepCustom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Passing true attaches the inflated layout as this view's child.
     */
    private val binding = SingleLinearBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Holds the dots in index order so setPosition can map a step number to a dot.
     */
    private val stepViews = mutableListOf<View>()
    private val activeColor = ContextCompat.getColor(context, ColorIds.active)
    private val inactiveColor = ContextCompat.getColor(context, ColorIds.inactive)

    init {
        // Steps are only built from XML attributes, so a view created in code stays empty until
        // setNumberStep is called.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.StepIndicator)
            val numberStep = typedArray.getInt(StyleableIds.StepIndicator_numberStep, 0)
            // The typed array is released before the views are built, since only the step count is
            // needed from it.
            typedArray.recycle()
            setNumberStep(numberStep)
            // With a step count of 0, the range check makes this call do nothing.
            setPosition(0)
        }
    }

    fun setNumberStep(count: Int) {
        // Clearing both the container and the list lets repeated calls replace the dots rather
        // than add to them.
        binding.content.removeAllViews()
        stepViews.clear()

        for (i in 0 until count) {
            val view = View(context).apply {
                setBackgroundResource(DrawableIds.stepDot)
                // Dot size and margin both scale with density, e.g. density 2
                // gives a 16 px dot and an 8 px margin.
                val dotSize = (8 * context.resources.displayMetrics.density).toInt()
                layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                    marginEnd = (4 * context.resources.displayMetrics.density).toInt()
                }
            }
            binding.content.addView(view)
            stepViews.add(view)
        }
    }

    fun setPosition(step: Int) {
        // Any step outside 0 to count - 1 leaves the current tints unchanged.
        if (step !in 0 until stepViews.size) return

        stepViews.forEachIndexed { index, view ->
            view.backgroundTintList = ColorStateList.valueOf(
                if (index == step) activeColor else inactiveColor
            )
        }
    }
}
