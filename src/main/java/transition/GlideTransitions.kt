/*
 * Gives Glide loads a cross-fade when each loaded drawable appears.
 */
package transition

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

object GlideTransitions {
    fun defaultTransition(): DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
}
