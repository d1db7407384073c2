/*
 * A toggle switch whose thumb slides along a track while the track's tint blends from the
 * unchecked to the checked colour. The thumb's translationX is the only progress value: it runs
 * from 0 (unchecked) to maxTranslation (checked) and drives both position and colour. A tap on the
 * track calls setChecked with the opposite state. setChecked asks onVerifyChecked for permission
 * unless forced, then stores the state and calls onSetChecked. After that it animates or jumps the
 * thumb, and any running animation is held in currentAnimator so a newer change can cancel it.
 */
package com.lanrivio.common.viewlib.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Outline
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import databinding.SwitchViewBinding
import com.pritebex.fastlauncher.R.color as ColorRes
import com.pritebex.fastlauncher.R.dimen as DimenRes
import com.pritebex.fastlauncher.R.styleable as Styleable

class IOSSwitchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var checked = false
        private set

    /**
     * Consulted before each unforced change; returning false leaves the state, the callbacks and
     * the thumb untouched.
     */
    var onVerifyChecked: (Boolean) -> Boolean = { true }
    /**
     * Runs after the new state is stored and before the thumb starts moving.
     */
    var onSetChecked: (Boolean) -> Unit = {}

    private var currentAnimator: Animator? = null

    private val binding = SwitchViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val trackWidth = context.resources.getDimensionPixelSize(DimenRes.switch_width)
    private val thumbSize = context.resources.getDimensionPixelSize(DimenRes.switch_thumb_size)
    private val thumbMargin = context.resources.getDimensionPixelSize(DimenRes.switch_thumb_margin)
    /**
     * Distance the thumb can travel, e.g. track 50, margin 2, thumb 28 gives 50 - 4 - 28 = 18 px.
     */
    private val maxTranslation = trackWidth - (thumbMargin * 2f) - thumbSize

    private val startColor: Int
    private val endColor: Int

    /**
     * Read back from the thumb, so the colour and any new animation always start from where the
     * thumb actually is.
     */
    private val currentProgress: Float
        get() = binding.thumb.translationX

    init {
        val typedArray = context.obtainStyledAttributes(attrs, Styleable.IOSSwitchView)

        val defaultStart = context.getColor(ColorRes.switch_unchecked)
        val defaultEnd = context.getColor(ColorRes.switch_checked)
        try {
            // Missing attributes fall back to the resource colours, and the finally block recycles
            // the array even if reading fails.
            startColor = typedArray.getColor(Styleable.IOSSwitchView_uncheckedColor, defaultStart)
            endColor = typedArray.getColor(Styleable.IOSSwitchView_checkedColor, defaultEnd)
        } finally {
            typedArray.recycle()
        }

        binding.thumb.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Elevation is set to the margin whenever the outline is queried, and the oval
                // outline gives the thumb a round shadow.
                view.elevation = thumbMargin.toFloat()
                outline.setOval(0, 0, thumbSize, thumbSize)
            }
        }

        binding.track.setOnClickListener {
            setChecked(!checked)
        }
        // Progress 0 yields the unchecked colour as the initial tint.
        binding.track.backgroundTintList = ColorStateList.valueOf(blendColor(0f))
    }

    // Interpolates between the unchecked and checked colour by the thumb's translation.
    private fun blendColor(progress: Float): Int {
        // Example: progress 9 of 18 gives ratio 0.5, so a red channel going from 0 to 200 becomes
        // 100; ratio exactly 1 returns endColor directly.
        val ratio = progress / maxTranslation
        if (ratio == 1f) return endColor

        val a = Color.alpha(startColor)
        val r = Color.red(startColor)
        val g = Color.green(startColor)
        val b = Color.blue(startColor)

        val a2 = a + (Color.alpha(endColor) - a) * ratio
        val r2 = r + (Color.red(endColor) - r) * ratio
        val g2 = g + (Color.green(endColor) - g) * ratio
        val b2 = b + (Color.blue(endColor) - b) * ratio

        return Color.argb(a2.toInt(), r2.toInt(), g2.toInt(), b2.toInt())
    }

    fun setChecked(checked: Boolean, isForced: Boolean = false, animate: Boolean = true) {
        // An unchanged state fires no callbacks and starts no animation.
        if (this.checked == checked) return
        if (isForced || onVerifyChecked(checked)) {
            this.checked = checked
            onSetChecked(checked)
        } else {
            return
        }
        // Targets are the track ends, so a reversal mid-animation restarts from the thumb's
        // current spot.
        val targetTranslation = if (checked) maxTranslation else 0f
        val currentTranslation = currentProgress
        // The state can change while the thumb already sits at its target, and then nothing needs
        // to move beyond stopping any running animation.
        if (currentTranslation == targetTranslation) {
            currentAnimator?.cancel()
            return
        }

        // Cancelling first stops two animators from writing translationX at the same time.
        currentAnimator?.cancel()

        if (animate) {
            // Both animators are added without ordering, so they start together and share the 100
            // ms duration; the ValueAnimator only mirrors the thumb's range to drive the tint.
            val set = AnimatorSet().apply {
                duration = 100L
                play(ObjectAnimator.ofFloat(binding.thumb, TRANSLATION_X, targetTranslation))
                play(ValueAnimator.ofFloat(currentTranslation, targetTranslation).apply {
                    addUpdateListener { anim -> applyAnimatedTint(anim) }
                })
                start()
            }
            currentAnimator = set
        } else {
            // Without animation, position and tint are both applied at once.
            binding.thumb.translationX = targetTranslation
            binding.track.backgroundTintList =
                ColorStateList.valueOf(blendColor(targetTranslation))
        }
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun applyAnimatedTint(anim: ValueAnimator) {
        // The cast holds because the animator was built with ofFloat.
        val animatedValue = anim.animatedValue as Float
        binding.track.backgroundTintList =
            ColorStateList.valueOf(blendColor(animatedValue))
    }
}
