/*
 * Flashes the success view by fading it in, keeping it shown for 500 ms, then fading it out.
 */
package com.lanrivio.iosgallery.lib.details

import app.viewbinding.PagerScreenBinding
import kotlinx.coroutines.delay
import util.fadeInAndShow
import util.fadeOutAndHide

internal suspend fun fadeInSuccessView(binding: PagerScreenBinding) {
    with(binding) {
        successView.fadeInAndShow()

        delay(500)
        successView.fadeOutAndHide()
    }
}
