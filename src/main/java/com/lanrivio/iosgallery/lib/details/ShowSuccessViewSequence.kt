/*
 * Flashes the success view by fading it in, holding it for 500 ms, then fading it out again.
 */
package com.lanrivio.iosgallery.lib.details

import app.viewbinding.PagerScreenBinding
import kotlinx.coroutines.delay
import util.fadeInAndShow
import util.fadeOutAndHide

internal suspend fun showSuccessViewSequence(binding: PagerScreenBinding) {
    with(binding) {
        successView.fadeInAndShow()

        delay(500L)
        successView.fadeOutAndHide()
    }
}
