/*
 * Shows a full-screen interim page styled from intent extras, waits on showActionPage with a delay
 * limit supplied by the caller, then launches an optional follow-up intent and closes itself. The
 * page is drawn edge to edge with transparent system bars. Its colors, image, text and animations
 * are applied from the window-insets listener, so the binding receives the system bar insets
 * together with the style. Back presses are swallowed, so the only exit is the coroutine that
 * finishes the activity.
 */
package com.hk.draberex.startpage.startpage

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseActivity
import app.onboarding3.bindActionPage
import app.onboarding3.showActionPage
import com.hk.draberex.ads.provider.common.configureSystemBars
import databinding.ActionPageBinding
import kotlinx.coroutines.launch

class LoadActionPageActivity : BaseActivity() {

    val isFullscreen: Boolean
        get() = false

    /**
     * Enabled from construction, so once registered it catches every back press and does nothing
     * with it.
     */
    private class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Không cho back
        }
    }
    companion object {
        const val EXTRA_BACKGROUND_COLOR_RES = "extra_background_color_res"
        const val EXTRA_TEXT_COLOR_RES = "extra_text_color_res"
        const val EXTRA_BACKGROUND_IMAGE_RES = "extra_background_image_res"
        const val EXTRA_TEXT = "extra_text"
        const val EXTRA_DARK_ANIM = "extra_dark_anim"
        const val EXTRA_LIGHT_ANIM = "extra_light_ainim"
        const val EXTRA_MAX_DELAY = "extra_max_delay"
        const val EXTRA_NEXT_INTENT = "extra_next_intent"

        /**
         * Each optional extra is read through takeIf on hasExtra, so a missing key reaches
         * bindActionPage as null rather than 0. This keeps "not supplied" apart from a real value,
         * and only the text falls back to an empty string. Returning CONSUMED stops the insets
         * from being passed on to child views.
         */
        private fun LoadActionPageActivity.bindIntentStyle(
            binding: ActionPageBinding,
            view: View,
            insets: WindowInsetsCompat,
        ): WindowInsetsCompat {
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            val backgroundColorRes =
                intent.takeIf { it.hasExtra(EXTRA_BACKGROUND_COLOR_RES) }?.getIntExtra(
                    EXTRA_BACKGROUND_COLOR_RES,
                    0
                )
            val textColorRes =
                intent.takeIf { it.hasExtra(EXTRA_TEXT_COLOR_RES) }?.getIntExtra(EXTRA_TEXT_COLOR_RES, 0)
            val backgroundImageRes =
                intent.takeIf { it.hasExtra(EXTRA_BACKGROUND_IMAGE_RES) }?.getIntExtra(
                    EXTRA_BACKGROUND_IMAGE_RES,
                    0
                )
            val text = intent.getStringExtra(EXTRA_TEXT).orEmpty()
            val darkAnim =
                intent.takeIf { it.hasExtra(EXTRA_DARK_ANIM) }?.getIntExtra(EXTRA_DARK_ANIM, 0)
            val lightAnim =
                intent.takeIf { it.hasExtra(EXTRA_LIGHT_ANIM) }?.getIntExtra(EXTRA_LIGHT_ANIM, 0)

            binding.bindActionPage(
                viewInsets = systemInsets,
                backgroundColorRes = backgroundColorRes,
                imageRes = backgroundImageRes,
                textColorRes = textColorRes,
                text = text,
                darkAnimationRes = darkAnim,
                lightAnimationRes = lightAnim
            )
            return WindowInsetsCompat.CONSUMED
        }
    }

    override fun getScreen(): String = "load_action_page"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        val binding = ActionPageBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // Styling runs inside the listener, so it is applied again each time insets are
        // dispatched, not only once.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            bindIntentStyle(binding, view, insets)
        }
        configureSystemBars()

        // Runs on the lifecycle scope, so the wait and the navigation are cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            // Without EXTRA_MAX_DELAY the limit passed on is 2000 ms.
            val maxDelayMs = intent.getLongExtra(EXTRA_MAX_DELAY, 2_000L)
            binding.showActionPage(isNative = false, timeLoadInter = maxDelayMs)
            intent.getParcelableExtra<Intent>(EXTRA_NEXT_INTENT)?.let { nextIntent ->
                startActivity(nextIntent)
            }
            // Reached whether or not a next intent was supplied; without one the screen simply
            // closes.
            finish()
        }
        onBackPressedDispatcher.addCallback(BackPressCallback())
    }
}
