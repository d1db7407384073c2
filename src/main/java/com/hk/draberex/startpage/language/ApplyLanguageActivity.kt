/*
 * Shows a language screen styled from the shared StartFlowHolder config, then passes control to a
 * full-screen native ad. When the ad finishes, it launches the config's target intent. The saved
 * language is matched against the config's items to borrow an icon, and the
 * replace-by-second-language flag from the starting intent is passed on to the target. Back
 * presses do nothing, and the screen finishes itself only in the ad callback.
 */
package com.hk.draberex.startpage.language

import ads.provider.AdManagerProvider
import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import app.ads2.FullScreenAdPresenter
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseActivity
import app.ads2.showAdThenRun
import app.onboarding2.StartFlowHolder
import com.hk.draberex.ads.provider.common.configureSystemBars
import com.hk.draberex.ads.provider.common.loadLanguageItem
import databinding.ApplyLanguageBinding
import kotlinx.coroutines.launch
import ui.language.applyLanguage
import ui.language.applyStyles

class ApplyLanguageActivity : BaseActivity() {
    override fun getScreen() = "apply_language"
    fun isFeatureEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ApplyLanguageBinding.inflate(layoutInflater, null, false)
        setupEdgeToEdge(SystemBarStyle.auto(0, 0), SystemBarStyle.auto(0, 0))
        setContentView(binding.root)
        // Styling waits for insets so it can use the bar sizes, and is skipped when no config is
        // held. Consuming the insets stops them from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val config = StartFlowHolder.getConfig()
            config?.let { config ->
                binding.applyStyles(config, systemBars)
            }
            WindowInsetsCompat.CONSUMED
        }
        configureSystemBars()
        val replaceBySecondLanguage = intent.getBooleanExtra("extra_replace_by_second_language", false)
        lifecycleScope.launch {
            // The saved item carries no icon, so the icon is copied from a config item equal to it
            // by language, country and content. With no config or no match, the icon stays 0.
            val item = loadLanguageItem(this@ApplyLanguageActivity).let { item ->
                val iconRes = StartFlowHolder.getConfig()?.languageItems?.find { it == item }?.iconRes ?: 0
                item.copy(iconRes = iconRes)
            }
            binding.applyLanguage(item, replaceBySecondLanguage)
            showAdThenRun(AdManagerProvider.getInstance().getNativeFull("native-full-language"), this@ApplyLanguageActivity) {
                StartFlowHolder.getConfig()?.targetIntent?.let { targetIntent ->
                    targetIntent.putExtra("extra_replace_by_second_language", replaceBySecondLanguage)
                    startActivity(targetIntent)
                }
                // The target intent is read before the shared config is cleared; clearing it first
                // would leave nothing to launch.
                StartFlowHolder.setConfig(null)
                finish()
            }
        }
        // The callback is enabled from construction and does nothing, so system back never closes
        // this screen.
        onBackPressedDispatcher.addCallback(BackPressedCallback())
    }

    class BackPressedCallback: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {}
    }
}

private fun ComponentActivity.setupEdgeToEdge(statusBarStyle: SystemBarStyle, navigationBarStyle: SystemBarStyle) =
    enableEdgeToEdge(statusBarStyle, navigationBarStyle)

private fun AdManagerProvider.getNativeFull(key: String) = getNativeFullFor(key)

private fun showAdThenRun(ad: FullScreenAdPresenter, activity: Activity, nextAction: () -> Unit) = ad.showAdThenRun(activity, nextAction)
