package launcher.optimize

import android.animation.Animator
import android.view.View
import app.ads.callback.AdCallback2
import app.ads.callback.AdLoadWithTimeout
import app.install.AppInstallDialog
import ads.provider.AppConfig
import com.android.launcher3.Launcher
import com.android.launcher3.S_2
import com.hk.draberex.ads.provider.common.safeResume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Install dialog variant that fills in the package's details, runs a progress animation, waits for
 * ads, then shows the interstitial and passes itself to nextAction from the ad callback.
 */
class OptimizeDialog(
    launcher: Launcher,
    private var packageName: String,
    val nextAction: (OptimizeDialog) -> Unit
) : AppInstallDialog(launcher, packageName) {
    override fun getScreen(): String = "optimize_dialog"

    private fun startLoading() {
        progressAnimator.start()
        lifecycleScope.launch {
            // Suspends until the progress animation has finished
            setContentJob(suspendCoroutine<Job?> { cont ->
                progressAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    // Resuming here lets the coroutine move on to the ad load step.
                    override fun onAnimationEnd(animation: Animator) {
                        binding.txtProgress.setText(context.getString(R.string.finding_ads_text))
                        cont.safeResume(null)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            })
            // Suspends until the interstitial ad has loaded or the timeout has passed
            setAdLoadJob(suspendCoroutine<Job?> {
                // 12000L (12 s) is passed as the default for the config key.
                AdLoadWithTimeout(
                    listOf(interstitialAd),
                    AppConfig.getInstance()
                        .getLong("launcher_optimize_dialog_load_inter_timeout", 12000L),
                ).load(object : AdCallback2 {
                    override fun onComplete() {
                        it.safeResume(null)
                    }
                })
            })

            loadBannerAd()?.join()
            adJob()?.join()
            // Fixed 1.5 s pause after the banner and ad jobs finish.
            delay(1500L)
            // Before this point the dialog cannot be dismissed with back.
            setCancelable(true)
            binding.fullNativeAdFrame.visibility = View.VISIBLE
            interstitialAd.onPause(owner)
            interstitialAd.showAdWithCallback(owner, binding.fullNativeAdFrame) {
                // nextAction runs in a new coroutine on the dialog's lifecycleScope.
                lifecycleScope.launch {
                    nextAction(this@OptimizeDialog)
                }
            }
        }
    }

    override fun setupContent() {
        binding.txtTitle.setText(R.string.optimized_done)
        binding.containAdsText.visibility = View.VISIBLE
        binding.btnClose.visibility = View.GONE
        binding.infoButton.visibility = View.GONE
        binding.primaryAction.setEnabled(false)
        binding.secondaryAction.setEnabled(false)
        binding.buttonAction.visibility = View.GONE
        binding.btnDone.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.txtProgress.visibility = View.VISIBLE
        binding.nativeAdFrame.visibility = View.GONE
        binding.fullNativeAdFrame.visibility = View.GONE
        loadBannerAd()?.cancel()
        setContentJob(lifecycleScope.launch {
            val icon = S_2.h(context)?.e(packageName)
            val appName = loadAppIcon(context, packageName)
            // Each yield lets other coroutines run and lets a cancelled content job stop before
            // the views are updated.
            yield()
            val version = loadVersionName(context, packageName)
            yield()
            val appSize = loadAppSize(context, packageName)
            yield()
            binding.imgAppIcon.setImageDrawable(icon)
            binding.txtAppName.text = appName
            binding.txtAppInfo.text =
                "${context.applicationContext.getString(R.string.version, version)} ${
                    context.applicationContext.getString(
                        R.string.app_size,
                        appSize
                    )
                }"

            // Called from inside the content job, so the progress animation starts only after the
            // icon, name and info text are set.
            startLoading()
        })
    }

    override fun showNativeScanAd() {
    }
}
