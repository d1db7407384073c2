/*
 * A completion-style handler that hides the success view whatever the cause, including a null
 * cause on normal completion.
 */
package com.lanrivio.iosgallery.lib.details

import android.view.View
import app.viewbinding.PagerScreenBinding

internal class HideSuccessViewCallback(
    private val binding: PagerScreenBinding,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        binding.successView.visibility = View.GONE
    }
}
