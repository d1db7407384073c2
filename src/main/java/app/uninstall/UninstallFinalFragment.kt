/*
 * Shows the last uninstall step, with a header whose back button pops the back stack, an optional
 * native ad and a confirm button. Confirming logs a click, then a remote flag picks the route.
 * When the flag is set, the system uninstall dialog for this app's package opens; otherwise the
 * app's details settings page opens, after the resume ads manager is told to skip its next
 * foreground event. If either activity fails to start, the error is only logged.
 */
package app.uninstall

import ads.nativecache.NativeCacheType as AdStyle
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.callback.BaseFragment
import app.analytics3.ScreenTracker
import app.ui.binding.PreviewItemBinding
import app.ui.setDebouncedClickListener
import com.pritebex.fastlauncher.R

class UninstallFinalFragment : BaseFragment(), ScreenTracker {

    override fun getScreen(): String = "remove_final"

    companion object
    private lateinit var binding: PreviewItemBinding
    private var confirmed = false
    fun isConfirmed(): Boolean = confirmed
    fun setConfirmed(value: Boolean) {
        confirmed = value
    }

    override fun isAdsBlocked(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PreviewItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackImpression()

        setupTexts()
        loadNativeAd()
        setupConfirmButton()
    }

    private fun setupTexts() {
        binding.headerBinding.backButton.setText(getString(R.string.remove_launcher_suggestion_header))
        binding.headerBinding.backButton.setOnClickListener { onBackClicked(it) }
        // This screen has no done action, so its header button stays hidden, while INVISIBLE keeps
        // the header layout unchanged.
        binding.headerBinding.btnDone.visibility = View.INVISIBLE
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        try {
            activity
                ?.supportFragmentManager
                ?.popBackStack()
        } catch (e: Exception) {
            Log.w("UninstallFinalFragment", "actionBack: ", e)
        }
    }

    private fun loadNativeAd() {
        val config = AppConfig.getInstance()
        // This check uses its own flag, separate from the feedback screen's, so the ad can be
        // turned off on each screen independently.
        if (config.getBoolean("disable_native_ads_remove_final_launcher")) return

        val type = loadNativeAdType()
        val holder = binding.adFrame
        holder.tag = screen

        showNativeAd(
            holder,
            type,
            AdStyle.NativeAdStyle
        )

        type.applyNativeMargins(binding.adFrame)
    }

    private fun setupConfirmButton() {
        val btn = binding.confirmBtn

        btn.setDebouncedClickListener() { onConfirmClicked(it) }
    }

    private fun onConfirmClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        pushAction("click", "confirm_remove")

        val config = AppConfig.getInstance()
        // When the flag is true, the app asks the system to uninstall the package directly; when
        // false, the user is sent to app info, where uninstalling is left to them.
        val allowDefault = config.getBoolean("allow_remove_launcher_by_default")
        if (allowDefault) {
            requestUninstall()
        } else {
            openAppSettings()
        }
    }

    private fun requestUninstall() {
        val intent = Intent(Intent.ACTION_DELETE).apply {
            // With no attached activity the URI becomes package:null, but the null-safe call below
            // then starts nothing.
            data = Uri.parse("package:${activity?.packageName}")
        }
        try {
            activity?.startActivity(intent)
        } catch (ex: Exception) {
            Log.e("UninstallFinalFragment", "remove app error: ", ex)
        }
    }

    private fun openAppSettings() {
        val api = AdManagerProvider.getInstance()
        // Runs before leaving for settings, so the resume ads manager skips the next foreground
        // event, which is the return from that screen.
        api.resumeAdsManager.markSkipNextForeground()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // fromParts builds the package:<name> URI that the application details settings action
            // expects.
            data = Uri.fromParts("package", activity?.packageName, null)
        }
        try {
            activity?.startActivity(intent)
        } catch (ex: Exception) {
            Log.e("UninstallFinalFragment", "go to app info error: ", ex)
        }
    }
}
