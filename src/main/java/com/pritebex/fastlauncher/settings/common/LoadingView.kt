/*
 * An overlay with its own background color that spins an image while visible: the animator's
 * values are copied into the image's rotation on each frame, and visibility changes start or
 * cancel it.
 */
package com.pritebex.fastlauncher.settings.common

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.pritebex.fastlauncher.R

class LoadingView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs)
{
    /**
     * The loaded animator must be an ObjectAnimator producing Float values, since rotateView casts
     * animatedValue to Float.
     */
    private val rotationAnimator: ObjectAnimator =
        AnimatorInflater.loadAnimator(context, 2130837517) as ObjectAnimator

    init
    {
        LayoutInflater.from(context).inflate(2131624586, this, true)
        setBackgroundColor(ContextCompat.getColor(context, 2131100118))
        // Having a click listener makes the overlay clickable, so taps stop here and do not reach
        // views behind it.
        setOnClickListener { onLoadingClick(it) }

        val progressView = requireViewById<View>(R.id.img_loading)
        rotationAnimator.addUpdateListener { rotateView(progressView, it) }
    }

    private fun onLoadingClick(view: View)
    {
        // noop
    }

    private fun rotateView(
        view: View,
        animator: ValueAnimator
    ) {
        val value = animator.animatedValue as Float
        view.rotation = value
    }

    fun stopSpinning() {
        rotationAnimator.cancel()
    }

    /**
     * Both stop and release only cancel the spin; making the view visible again starts it anew.
     */
    fun stop() = stopSpinning()

    fun release() = stopSpinning()

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            rotationAnimator.start()
        } else {
            rotationAnimator.cancel()
        }
    }
}
