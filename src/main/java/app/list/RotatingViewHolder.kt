/*
 * Builds a row holding a single image that spins while an animator loaded from a resource runs.
 * Each holder builds its own animator, and each update copies the animated value into the image's
 * rotation. start and stop act only when the running state differs, so repeated calls add nothing.
 */
package app.list

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.fastlauncher.R.animator as AnimatorRes
import app.databinding.ImageOnlyBinding
import app.ui.context

class RotatingViewHolder(
    private val binding: ImageOnlyBinding
) : RecyclerView.ViewHolder(binding.root) {
    companion object Factory {
        fun create(parent: ViewGroup): RotatingViewHolder {
            val binding = ImageOnlyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RotatingViewHolder(binding)
        }
    }

    private val rotateAnimator =
        AnimatorInflater.loadAnimator(context, AnimatorRes.rotate) as ObjectAnimator

    init {
        rotateAnimator.addUpdateListener(this::onAnimationUpdate)
    }

    private fun onAnimationUpdate(it: ValueAnimator) {
        // The cast assumes the animator resource animates a float value; any other type would
        // throw here.
        binding.image.rotation = it.animatedValue as Float
    }

    fun start() {
        if (!rotateAnimator.isRunning) {
            rotateAnimator.start()
        }
    }

    fun stop() {
        if (rotateAnimator.isRunning) {
            // cancel leaves the image at its current angle instead of jumping to the end value.
            rotateAnimator.cancel()
        }
    }
}
