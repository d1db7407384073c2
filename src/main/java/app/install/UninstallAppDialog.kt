/*
 * Shows an uninstall progress dialog for one app: setupContent fills in the icon and name, hides
 * the unrelated buttons and starts runOptimization. runOptimization plays the progress animation,
 * then waits for a native ad load before switching the title to the finished text and revealing
 * the done button. Tapping done runs showAdThenContinue and dismisses the dialog from its
 * continuation.
 */
package app.install

import android.animation.Animator
import android.graphics.Bitmap
import android.view.View
import app.ads.callback.AdCallback2
import app.ads.callback.AdLoadWithTimeout
import app.analytics3.ScreenTracker
import ads.provider.AppConfig
import com.android.launcher3.Launcher
import com.hk.draberex.ads.provider.common.safeResume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

class UninstallAppDialog(
    context: Launcher,
    private val appName: String,
    private val appIcon: Bitmap
) : NativeFullScanDialog(context, R.style.AlertDialog_AppCompat_Trueremote), ScreenTracker {

    /**
     * Screen name this dialog reports through ScreenTracker.
     */
    override fun getScreen(): String {
        return "uninstall_app_new"
    }

    override fun setupContent() {
        binding.appIconView.setImageBitmap(appIcon)
        binding.appNameView.text = appName
        binding.openButton.visibility = View.GONE
        binding.infoButton.visibility = View.GONE
        binding.txtAppVersion.visibility = View.GONE
        binding.btnClose.visibility = View.GONE
        binding.storeButton.visibility = View.GONE
        binding.btnDone.visibility = View.VISIBLE
        // Kept disabled so done cannot be tapped before runOptimization re-enables it at the end
        // of its coroutine.
        binding.btnDone.isEnabled = false
        binding.btnDone.setOnClickListener {
            showAdThenContinue {
                dismiss()
            }
        }
        runOptimization()
    }

    private fun runOptimization() {
        progressAnimator.start()
        binding.titleText.setText(R.string.uninstalling_app)
        binding.btnDone.visibility = View.GONE

        // The two suspendCoroutine blocks run one after the other, so the ad load only starts
        // after the progress animation has ended.
        scope.launch {
            // Resumes once the progress animation has ended
            loadJob = suspendCoroutine { cont ->
                progressAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        cont.safeResume(null)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })

            }

            // Resumes once the ad load finished or timed out, or at once when disabled
            showJob = suspendCoroutine { cont ->
                if (isFullScannerEnabled) {
                    // The timeout is read from AppConfig under this key and falls back to 12000
                    // when no value is set; the callback fires once the load completes or the
                    // timeout passes.
                    val loader = AdLoadWithTimeout(
                        loaders = listOf(nativeAdManager),
                        timeout = AppConfig.getInstance().getLong(
                            "launcher_optimize_dialog_load_inter_timeout",
                            12000
                        )
                    )
                    loader.load(object : AdCallback2 {
                        override fun onComplete() {
                            cont.safeResume(null)
                        }
                    })
                } else {
                    // With the full scanner disabled there is no ad to wait for, so this wait ends
                    // at once.
                    cont.safeResume(null)
                }
            }

            loadJob?.await()
            showJob?.await()
            binding.btnDone.isEnabled = true
            binding.titleText.setText(R.string.app_uninstalled)
            binding.progressBar.visibility = View.GONE
            binding.txtProgress.visibility = View.GONE
            binding.btnDone.visibility = View.VISIBLE
            // Makes the dialog cancellable once the finished state is shown.
            setCancelable(true)
        }
    }
}
