package app.install

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import app.ads.callback.AdCallback2
import app.ads.callback.AdLoadWithTimeout
import app.openads.AppOpenManager
import app.analytics3.ScreenTracker
import com.android.launcher3.Launcher
import com.android.launcher3.IconProvider
import com.hk.draberex.ads.provider.common.DisplayUtils
import java.io.File
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

open class AppInstallDialog(
    context: Launcher,
    private var packageAdded: String
) : NativeFullScanDialog(context,R.style.FullScreenDialogThemeSystem), ScreenTracker {

    override fun getScreen(): String = "install_app_new"

    /**
     * Handles the click on the app information (Settings) button.
     * Runs [showAdThenContinue] and then opens the App Info settings page.
     *
     * @param v The view that was clicked.
     */
    private fun onInfoClicked(v: View) {
        // Every button action runs only through showAdThenContinue, never directly from the click.
        showAdThenContinue {
            openAppSettings()
        }
    }

    private fun openAppSettings() {
        try {
            val it = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            it.addCategory(Intent.CATEGORY_DEFAULT)
            it.setData(Uri.parse("package:$packageAdded"))
            context.startActivity(it)
            // dismiss runs only after startActivity succeeds, so on any failure the dialog stays
            // open.
            dismiss()
        } catch (_: Exception) {
        }
    }

    /**
     * Handles the click on the "Open" button.
     * Runs [showAdThenContinue] and then launches the newly installed application.
     *
     * @param v The view that was clicked.
     */
    private fun onOpenClicked(v: View) {
        showAdThenContinue {
            launchApp()
        }
    }

    private fun launchApp() {
        try {
            // The !! turns a package with no launcher entry into an exception, which is caught
            // below, so the dialog stays open.
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageAdded)!!
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(launchIntent)
            dismiss()
        } catch (_: Exception) {
        }
    }

    /**
     * Handles the click on the close button.
     * Runs [showAdThenContinue] and then dismisses the dialog.
     *
     * @param v The view that was clicked.
     */
    private fun onCloseClicked(v: View) {
        showAdThenContinue {
            dismissDialog()
        }
    }

    private fun dismissDialog() {
        dismiss()
    }

    /**
     * Handles the click on the "Store" button.
     * Runs [showAdThenContinue] and then opens the Google Play Store page for the app.
     *
     * @param v The view that was clicked.
     */
    private fun onStoreClicked(v: View) {
        showAdThenContinue {
            openStore()
        }
    }

    private fun openStore() {
        // Ưu tiên mở app Google Play trên máy
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageAdded")
                )
            )
            dismiss()
            // This is reached only after the store activity starts. The browser fallback below
            // makes the same call.
            AdManagerProvider.getInstance().getResumeAdsManager().skipNextResumeAd()
        } catch (_: Exception) {
            // Nếu không có app Play Store, thì mở qua trình duyệt
            try {
                // If no app handles the https link either, the failure is swallowed and the dialog
                // stays open.
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageAdded")
                    )
                )
                dismiss()
                AdManagerProvider.getInstance().getResumeAdsManager().skipNextResumeAd()
            } catch (_: Exception) {
            }
        }
    }

    private fun startLoading() {
        binding.run {
            txtTitle.setText(R.string.loading_ad)
        }

        progressAnimator.start()

        // Waits for the progress animation and then for the ad load, then enables the buttons
        scope.launch {
            // Suspends until the progress animation ends, so the buttons never unlock before the
            // progress bar finishes.
            loadJob = suspendCoroutine { cont ->
                progressAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        DisplayUtils.safeResume(cont, null)
                    }
                })
            }
            // The native ad load is awaited only when the full scanner is enabled. It is capped by
            // the remote "launcher_optimize_dialog_load_inter_timeout" value, which defaults to
            // 12000 ms (12 s). When the scanner is disabled, the coroutine continues at once.
            showJob = suspendCoroutine { cont ->
                if (isFullScannerEnabled()) {
                    AdLoadWithTimeout(
                        listOf(nativeAdManager),
                        AppConfig.getInstance().getLong(
                            "launcher_optimize_dialog_load_inter_timeout",
                            12_000L
                        )
                    ).load(object : AdCallback2 {
                        override fun onComplete() {
                            DisplayUtils.safeResume(cont, null)
                        }
                    })
                } else {
                    DisplayUtils.safeResume(cont, null)
                }
            }
            loadJob?.join()
            showJob?.join()
            // The buttons are enabled and the dialog made cancelable only here, after both waits
            // above have returned.
            binding.btnClose.visibility = View.VISIBLE
            binding.infoButton.isEnabled = true
            binding.openButton.isEnabled = true
            binding.storeButton.isEnabled = true
            binding.txtTitle.setText(R.string.app_install_title)
            binding.progressBar.visibility = View.GONE
            binding.txtProgress.visibility = View.GONE
            binding.buttonAction.visibility = View.VISIBLE
            isCancelable = true
        }
    }

    /**
     * Sets up the initial UI elements of the dialog, including loading the app's icon and name.
     */
    override fun setupContent() {
        binding.run {
            btnClose.visibility = View.GONE
            infoButton.visibility = View.VISIBLE
            openButton.visibility = View.VISIBLE
            storeButton.visibility = View.VISIBLE

            // The buttons start disabled so no action can run before startLoading has finished
            // waiting for the animation and the ad.
            infoButton.isEnabled = false
            openButton.isEnabled = false
            storeButton.isEnabled = false

            btnDone.visibility = View.GONE
            buttonAction.visibility = View.GONE

            infoButton.setOnClickListener(this@AppInstallDialog::onInfoClicked)
            openButton.setOnClickListener(this@AppInstallDialog::onOpenClicked)
            btnClose.setOnClickListener(this@AppInstallDialog::onCloseClicked)
            storeButton.setOnClickListener(this@AppInstallDialog::onStoreClicked)
            // Cancels any earlier loader first, so a repeated setupContent does not leave two
            // coroutines writing the same views.
            loadJob?.cancel()
            loadJob = scope.launch {
                val icon = IconProvider.getInstance(context).getApplicationIcon(packageAdded)
                val name = loadAppIcon(context, packageAdded)
                // Each yield lets a cancellation from a later setupContent stop the work between
                // lookups.
                yield()
                val version = loadVersionName(context, packageAdded)
                yield()
                val size = loadAppSize(context, packageAdded)
                yield()
                binding.imgIcon.setImageDrawable(icon)
                binding.txtAppName.text = name
                binding.txtAppInfo.text =
                    context.applicationContext.getString(R.string.version, version) + " " +
                            context.applicationContext.getString(R.string.size, size)
                startLoading()

            }
        }
    }

    /**
     * Retrieves the application name from the PackageManager.
     *
     * @param context The context to access the PackageManager.
     * @param packageName The package name of the app to get the name for.
     * @return The application name, or null if not found.
     */
    protected suspend fun loadAppIcon(context: Context, packageName: String?): String? =
        withContext(Dispatchers.IO) {
            try {
                val pm = context.packageManager
                // A null package name throws here and is caught, returning null.
                val ai = pm.getApplicationInfo(packageName!!, 0)
                // getApplicationLabel returns a CharSequence, which is converted to a plain String.
                pm.getApplicationLabel(ai).toString()
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Calculates and retrieves the install size of the application.
     *
     * @param context The context to access the PackageManager and FileSystem.
     * @param packageName The package name of the app.
     * @return A formatted string of the app size in MB, or "0 MB" on failure.
     */
    protected suspend fun loadAppSize(context: Context, packageName: String): String =
        withContext(Dispatchers.IO) {
            try {
                val pm = context.packageManager
                val ai = pm.getApplicationInfo(packageName, 0)
                // Only the publicSourceDir file is measured, in bytes divided by 1048576. For
                // example, 15728640 bytes formats as "15.00 MB". The format uses the default
                // locale, so the decimal separator can differ.
                val size = File(ai.publicSourceDir).length().toDouble() / (1024 * 1024)
                String.format("%.2f MB", size)
            } catch (e: Exception) {
                "0 MB"
            }
        }

    /**
     * Retrieves the version name of the application from the PackageManager.
     *
     * @param context The context to access the PackageManager.
     * @param packageName The package name of the app to get the version for.
     * @return The application version name, or null if not found.
     */
    protected suspend fun loadVersionName(context: Context, packageName: String): String? = withContext(Dispatchers.IO) {
        try {
            val pm = context.packageManager
            val packageInfo: PackageInfo = pm.getPackageInfo(packageName, 0)
            // versionName can be null even when the package is found.
            packageInfo.versionName
        } catch (e: Exception) {
            null
        }
    }
}

private fun AppOpenManager.skipNextResumeAd() = markSkipNextForeground()
