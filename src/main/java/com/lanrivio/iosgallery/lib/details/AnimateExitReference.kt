/*
 * Wraps the details activity's animateExit as a no-argument function object.
 */
package com.lanrivio.iosgallery.lib.details

internal class AnimateExitReference(
    private val receiver: PhotoDetailsActivity,
) : () -> Unit {
    override fun invoke() {
        receiver.animateExit()
    }
}
