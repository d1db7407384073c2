/*
 * Shows the uninstall intro fragment in a full-screen, edge-to-edge window and reports the screen
 * as "remove_launcher" through ScreenTracker. onCreate inflates a frame layout, pads its root for
 * system bars, display cutout and keyboard, and hides the navigation bar. It then places
 * UninstallIntroFragment in frame_container. On destroy, the application context is handed to
 * ContextReleaser.
 */
package com.pritebex.fastlauncher.remove

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.binding.FrameContentBinding
import app.uninstall.UninstallIntroFragment
import app.analytics3.ScreenTracker
import app.locale.BaseLocaleActivity
import app.lifecycle.ContextReleaser
import com.pritebex.fastlauncher.R

class UninstallHoldActivity : BaseLocaleActivity(), ScreenTracker {
    private lateinit var binding: FrameContentBinding
    override fun getContext(): Context = this

    override fun getScreen(): String = "remove_launcher"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = FrameContentBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        // Including ime() in the inset types means the bottom padding grows while the keyboard is
        // open, so content stays above it.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets: WindowInsetsCompat ->
            val bars = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime()
            )
            binding.root.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            // Returning CONSUMED stops the insets from reaching child views, so the padding is
            // applied once, at the root only.
            WindowInsetsCompat.CONSUMED
        }

        val providerBar = WindowCompat.getInsetsController(window, window.decorView)
        // With the navigation bar hidden, a swipe from the edge shows it only temporarily instead
        // of restoring it for good.
        providerBar.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        providerBar.hide(WindowInsetsCompat.Type.navigationBars())

        initFragment()
    }

    private fun initFragment() {
        try {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_container, UninstallIntroFragment())
                .commit()
        } catch (ex: Exception) {
            Log.e(TAG, "initFragment: ", ex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ContextReleaser.release(applicationContext)
    }

    companion object {
        private const val TAG = "UninstallHoldActivity"
    }
}
