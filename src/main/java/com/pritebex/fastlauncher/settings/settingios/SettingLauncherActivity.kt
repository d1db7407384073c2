/*
 * Hosts the launcher's settings screen, a list of rows that each open another screen, a system
 * settings page, a store or mail link, or a rating dialog, with a native ad shown at the bottom.
 * On first creation it can start an in-app update check and ask for notification permission. Every
 * row sends its click to the single onClick handler, which ignores clicks that come too fast,
 * picks an action by view id and logs an "open" event named after that row. Each jump to another
 * app calls LauncherFlags.setSkipNextResumeAd before startActivity and markSkipNextForeground
 * after it. The rate dialog and the permission prompt are kept as single instances, and onDestroy
 * dismisses the rate dialog.
 */
package com.pritebex.fastlauncher.settings.settingios

import com.hk.draberex.ads.provider.common.configureSystemBars
import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_SENDTO
import android.content.Intent.ACTION_VIEW
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.parseUri
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.RatingBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import app.ads.callback.BaseActivity
import app.prompt.PromptDialogFragment
import com.pritebex.fastlauncher.settings.settingios.ActivitySettingLauncherBinding as ImageTextCardBinding
import app.ui.showDialogSafely
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import app.analytics3.ScreenTracker
import appreview.InAppUpdateHelper
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.android.launcher3.notification.LauncherNotificationService
import com.lanrivio.ralvetra.theme_pack.RalveTraActivity
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.ext.dpToPx
import com.pritebex.fastlauncher.language.SettingLanguageActivity
import com.pritebex.fastlauncher.settings.applabel.ChangeAppNameActivity
import com.pritebex.fastlauncher.settings.applibs.AppLibraryActivity
import com.pritebex.fastlauncher.settings.changed_app_icon.ChangedAppIconActivity
import com.pritebex.fastlauncher.settings.general.GeneralActivity
import com.pritebex.fastlauncher.settings.hiddenapp.HiddenAppActivity
import com.pritebex.fastlauncher.settings.weather.WeatherActivity
import ui.ads.AdScreen
import ui.ads.NativeAds

class SettingLauncherActivity : BaseActivity(), View.OnClickListener, ScreenTracker {

    /**
     * Assigned only in onCreate when the remote flag "settings_show_inapp_update" is true; nothing
     * else in this class reads it.
     */
    private lateinit var inAppUpdateChecker: InAppUpdateHelper
    /**
     * Time of the last click that was accepted, in epoch milliseconds. It starts at 0, so the
     * first click always passes the one-second check.
     */
    private var lastClickTime: Long = 0L

    private lateinit var binding: ImageTextCardBinding
    /**
     * Holds the only rate dialog, so a new one can dismiss the old one and onDestroy can close it.
     */
    private var rateDialog: Dialog? = null

    /**
     * Registered as a field initializer because an activity-result launcher must be created before
     * the activity reaches STARTED. A denial opens the app's own prompt, which points the user to
     * the app details settings.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (!isGranted) {
            showPermissionDialog()
        }
    }

    /**
     * Does nothing if the user chose "don't ask again" or the permission is already granted. If
     * Android wants a rationale shown, the prompt dialog is shown. Otherwise the system permission
     * request runs, and a denial reaches the permission launcher's callback.
     */
    private fun requestNotificationPermission() {
        if (LauncherFlags.getPrefs(this)
                .getBoolean("dont_ask_notification_again", false)
        ) {
            return
        }
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                showPermissionDialog()
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * The update check and the permission request run only when savedInstanceState is null, so
     * recreating the activity, for example on rotation, does not repeat them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImageTextCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureSystemBars()

        applySystemBarPadding(binding.root)

        trackScreenView()
        bindClickListeners()
        loadBannerAd()
        if (AppConfig.getInstance().getBoolean("settings_show_inapp_update")) {
            inAppUpdateChecker = InAppUpdateHelper(this)
            inAppUpdateChecker.setOnComplete { }
            if (savedInstanceState == null) {
                inAppUpdateChecker.checkForUpdate()
            }
        }
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so the request is made
        // only when LauncherFlags.ATLEAST_T is true.
        if (LauncherFlags.ATLEAST_T && savedInstanceState == null) {
            requestNotificationPermission()
        }

    }

    /**
     * Every row gets this activity as its listener, so all clicks go through onClick and its
     * one-second filter.
     */
    private fun bindClickListeners() {
        binding.settings.launcherRow.setOnClickListener(this)
        binding.settings.mailRow.setOnClickListener(this)
        binding.settings.languageRow.setOnClickListener(this)
        binding.settings.hiddenAppRow.setOnClickListener(this)
        binding.settings.notificationRow.setOnClickListener(this)
        binding.settings.appsLibRow.setOnClickListener(this)
        binding.settings.iconPackRow.setOnClickListener(this)
        binding.settings.wallpaperRow.setOnClickListener(this)
        binding.settings.changeIconRow.setOnClickListener(this)
        binding.settings.policyRow.setOnClickListener(this)
        binding.settings.rateRow.text = getString(R.string.rate_title, getString(R.string.app_name))
        binding.settings.rateRow.setOnClickListener(this)
        binding.settings.weatherRow.setOnClickListener(this)
        binding.settings.downloadRow.setOnClickListener(this)
        binding.settings.themeRow.setOnClickListener(this)
        binding.settings.changeNameRow.setOnClickListener(this)
        binding.settings.generalRow.setOnClickListener(this)
        binding.settings.adsSection.adsButton.setOnClickListener(this)
        (binding.settings.versionText as? TextView)?.text =
            getString(R.string.version_build, "2.0.0", 39) + " | release | "
        binding.settings.setDefaultRow.setOnClickListener(this)
    }

    /**
     * Loads the native ad for the LAUNCHER_SETTINGS screen into bannerAdFrame, passing 2L as the
     * last argument.
     */
    private fun loadBannerAd() {
        NativeAds.showNativeAdForScreen(
            this,
            AdScreen.LAUNCHER_SETTINGS,
            binding.bannerAdFrame,
            2L
        )
    }

    /**
     * These two overrides give the ScreenTracker interface this activity as its context and
     * "settings" as the screen name.
     */
    override fun getContext(): Context {
        return this
    }

    override fun getScreen(): String = "settings"
    override fun onClick(v: View?) {
        try {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within one second
            if (currentTimeMillis - lastClickTime <= 1000 && currentTimeMillis >= lastClickTime) {
                return
            }
            lastClickTime = currentTimeMillis
            // Each branch sets this to a tracking name. If the id matches no branch, it stays
            // empty and no event is logged.
            var screen = ""
            when (v?.id) {
                R.id.launcherRow -> {
                    screen = "launcher"
                    startActivity(
                        Intent(
                            this, Launcher::class.java
                        )
                    )
                }

                // Both ids share one branch, and the event name tells them apart. Only
                // setDefaultRow gets a listener in bindClickListeners.
                R.id.setDefaultRow, R.id.selectDefaultRow -> {
                    screen =
                        if (v.id == R.id.setDefaultRow) "set_default" else "select_default"
                    openDefaultLauncherSettings()
                }

                R.id.generalRow -> {
                    screen = "general"
                    NativeAds.startScreenWithAd(
                        this,
                        Intent(this, GeneralActivity::class.java)
                    )
                }

                R.id.weatherRow -> {
                    screen = "weather_config"
                    NativeAds.startScreenWithAd(
                        this,
                        Intent(this, WeatherActivity::class.java)
                    )
                }

                // The wallpaper, theme and icon pack rows all open RalveTraActivity and differ
                // only in their extras. Wallpaper sends extra_theme_nav 2, icon pack sends 1 plus
                // extra_from_settings, and theme sends only extra_from_settings.
                R.id.wallpaperRow -> {
                    screen = "wallpaper"
                    val intent = Intent(
                        this, RalveTraActivity::class.java
                    )
                    intent.putExtra("extra_theme_nav", 2)
                    intent.putExtra("from_screen", "launcher_settings")
                    NativeAds.startScreenWithAd(this, intent)
                }

                R.id.changeNameRow -> {
                    screen = "change_name"
                    NativeAds.startScreenWithAd(
                        this,
                        Intent(this, ChangeAppNameActivity::class.java)
                    )
                }

                R.id.appsLibRow -> {
                    screen = "apps_lib"
                    NativeAds.startScreenWithAd(
                        this,
                        Intent(this, AppLibraryActivity::class.java)
                    )
                }

                R.id.notificationRow -> {
                    screen = "noti_badge"
                    openNotificationSettings()
                }

                R.id.rateRow -> {
                    screen = "rate_dialog"
                    showRateDialog()
                }

                R.id.downloadRow -> {
                    screen = "download"
                    openPlayDeveloperPage()
                }

                R.id.policyRow -> {
                    screen = "policy"
                    openPrivacyPolicy()
                }

                // Unlike most screens, the hidden-app screen opens with a plain startActivity
                // rather than NativeAds.startScreenWithAd. The native banner is preloaded first.
                R.id.hiddenAppRow -> {
                    screen = "hidden_app"
                    AdManagerProvider.getInstance().getNativeBanner().preload()
                    startActivity(
                        Intent(
                            this, HiddenAppActivity::class.java
                        )
                    )
                }

                R.id.languageRow -> {
                    screen = "language"
                    startScreen(createLanguageIntent())
                }

                R.id.mailRow -> {
                    screen = "mail_us"
                    sendFeedbackEmail()
                }

                R.id.changeIconRow -> {
                    screen = "change_icon"
                    val intent = Intent(
                        this, ChangedAppIconActivity::class.java
                    )
                    intent.putExtra("extra_from_settings", true)
                    NativeAds.startScreenWithAd(this, intent)
                }

                R.id.themeRow -> {
                    screen = "theme_pack"
                    val intent = Intent(
                        this, RalveTraActivity::class.java
                    )
                    intent.putExtra("extra_from_settings", true)
                    intent.putExtra("from_screen", "launcher_settings")
                    NativeAds.startScreenWithAd(this, intent)
                }

                R.id.iconPackRow -> {
                    screen = "icon_pack"
                    val intent = Intent(
                        this, RalveTraActivity::class.java
                    )
                    intent.putExtra("extra_theme_nav", 1)
                    intent.putExtra("extra_from_settings", true)
                    intent.putExtra("from_screen", "launcher_settings")
                    NativeAds.startScreenWithAd(this, intent)
                }
            }
            if (screen.isNotEmpty()) {
                trackEvent("open", screen)
            }
        } catch (exc: Exception) {
            Log.w("SettingIOSActivity", "onClick: ", exc)
        }
    }

    private fun createLanguageIntent(): Intent {
        return Intent(
            this, SettingLanguageActivity::class.java
        )
    }


    /**
     * Builds a mailto URI whose subject and body are Uri-encoded, so the spaces in the body become
     * %20 in the query. If no app handles ACTION_SENDTO, the exception is swallowed and
     * markSkipNextForeground is never reached.
     */
    private fun sendFeedbackEmail() {
        try {
            LauncherFlags.setSkipNextResumeAd(this, true)
            val email =
                "exampledev@mail.example"
            val encodedBody = Uri.encode("Please write your opinion in here: ")
            val encodedSubject = Uri.encode(
                "Feed back for " + this.getString(R.string.app_name) + " Version 2.0.0"
            )
            val uri =
                "mailto:$email?subject=$encodedSubject&body=$encodedBody"
            val intent = Intent(ACTION_SENDTO)
            intent.data = uri.toUri()
            startActivity(intent)
            AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns without doing anything when LauncherFlags.ATLEAST_R is false. Otherwise it opens the
     * notification-listener settings in a new, cleared task, with this app's
     * LauncherNotificationService component passed as a flattened string under the
     * ":settings:fragment_args_key" extra.
     */
    private fun openNotificationSettings() {
        if (!LauncherFlags.ATLEAST_R) {
            return
        }
        try {
            LauncherFlags.setSkipNextResumeAd(this, true)
            val componentName = ComponentName(
                this, LauncherNotificationService::class.java
            )
            val addFlags = Intent(
                ACTION_NOTIFICATION_LISTENER_SETTINGS
            ).addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(
                    ":settings:fragment_args_key",
                    componentName.flattenToString()
                )

            startActivity(addFlags)
            AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
        } catch (ignored: Exception) {
        }
    }

    private fun openPlayDeveloperPage() {
        try {
            try {
                val parseUri = parseUri(
                    "market://developer?id=" + "?", 0
                )
                parseUri.setPackage("com.android.vending") // Chỉ mở trong app Play Store
                parseUri.data =
                    parseUri.data!!.buildUpon()
                        .appendQueryParameter("id", "ExampleDev").build()
                LauncherFlags.setSkipNextResumeAd(this, true)
                startActivity(parseUri)
                AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        ACTION_VIEW, ("https://play.google.com/store/apps/developer?id=" + "ExampleDev").toUri()
                    )
                )
                AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Opens the system home-app chooser settings, passing the Launcher component under the same
     * fragment-args key used by openNotificationSettings.
     */
    private fun openDefaultLauncherSettings() {
        try {
            LauncherFlags.setSkipNextResumeAd(this, true)
            val componentName = ComponentName(
                this, Launcher::class.java
            )
            val addFlags = Intent(
                Settings.ACTION_HOME_SETTINGS
            ).addFlags(FLAG_ACTIVITY_NEW_TASK)
                .putExtra(
                    ":settings:fragment_args_key",
                    componentName.flattenToString()
                )

            startActivity(addFlags)
            AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
        } catch (ignored: Exception) {
        }
    }


    /**
     * Reuses a fragment already added under "permission_dialog", so a second call reconfigures the
     * shown prompt instead of stacking another one. The confirm and don't-ask callbacks capture
     * this same dialog instance.
     */
    private fun showPermissionDialog() {
        val existing =
            supportFragmentManager.findFragmentByTag("permission_dialog") as? PromptDialogFragment
        val dialog = existing ?: PromptDialogFragment()
        dialog.configure(
            R.string.permission_required,
            R.string.lbl_for_better_exp_device_need_noti_permission,
            R.drawable.ic_baseline_warning_24,
            R.string.allow_notification,
            R.string.lbl_no,
            R.string.later,
            R.color.colorAppCyan,
            onConfirm = {
                openAppDetailsSettings(this, dialog)
            },
            onDontAsk = {
                disableNotificationPrompt(this, dialog)
            },
        )
        dialog.showDialogSafely(supportFragmentManager, "permission_dialog")
    }

    private fun openPlayStoreListing() {
        try {
            LauncherFlags.setSkipNextResumeAd(this, true)
            startActivity(Intent(ACTION_VIEW, "market://details?id=com.pritebex.fastlauncher".toUri()))
            AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
        } catch (ignored: Exception) {
            startActivity(
                Intent(
                    ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=com.pritebex.fastlauncher".toUri()
                )
            )
            AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
        }
    }

    /**
     * The policy URL comes from a string resource, and a failure is only printed.
     */
    private fun openPrivacyPolicy() {
        try {
            LauncherFlags.setSkipNextResumeAd(this, true)
            startActivity(
                Intent(
                    ACTION_VIEW, getString(R.string.privacy_policy_url).toUri()
                )
            )
            AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses any earlier rate dialog first, so only one is ever shown.
     */
    private fun showRateDialog() {
        LauncherFlags.dismissDialog(rateDialog)
        rateDialog = Dialog(this, R.style.RateDialogTheme)
        rateDialog?.setContentView(R.layout.dialog_rate_us)

        val width = resources.displayMetrics.widthPixels
        val widthMax = resources.getDimensionPixelSize(R.dimen.dialog_rate_width_max)
        val margin = 16.dpToPx(this)
        // The width is the screen width minus a 16 dp margin on each side, capped by
        // dialog_rate_width_max. With a 1080 px screen and a 42 px margin, 1080 - 84 = 996, which
        // is used unless the dimension is smaller.
        val targetWidth = minOf(widthMax, width - margin * 2)
        val window = rateDialog?.window
        window?.let { win ->
            val lp = WindowManager.LayoutParams()
            // The existing window attributes are copied first so that only width, height, dim and
            // gravity change.
            lp.copyFrom(win.attributes)
            lp.width = targetWidth
            lp.height = WRAP_CONTENT
            lp.dimAmount = 0.5f
            lp.gravity = Gravity.BOTTOM
            win.attributes = lp
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        val ratingBar: RatingBar? = rateDialog?.findViewById(R.id.ratebar)
        val btnSubmit: View? = rateDialog?.findViewById(R.id.btnSubmit)
        btnSubmit?.setOnClickListener { v ->
            val rating = ratingBar!!.getRating()
            // Any rating below five stars, such as 4.5, sends the feedback email. Only a full 5
            // opens the store listing.
            if (rating < 5) {
                sendFeedbackEmail()
            } else {
                openPlayStoreListing()
            }
            if (rateDialog?.isShowing!!) {
                rateDialog?.dismiss()
            }
        }
        rateDialog?.findViewById<View?>(R.id.btnDismiss)?.setOnClickListener { v ->
            if (rateDialog?.isShowing!!) {
                rateDialog?.dismiss()
            }
        }
        rateDialog?.show()
    }

    /**
     * Closes the rate dialog before the activity is torn down, so no dialog stays attached to a
     * destroyed window.
     */
    override fun onDestroy() {
        LauncherFlags.dismissDialog(rateDialog)
        super.onDestroy()
    }

    /**
     * The ads section is shown or hidden again on every resume, so it matches
     * LauncherFlags.isAdsRemoved after the user returns from another screen.
     */
    override fun onResume() {
        super.onResume()
        val removedAds = LauncherFlags.isAdsRemoved(this@SettingLauncherActivity)
        if (removedAds) {
            binding.settings.adsSection.adsView.visibility = View.GONE
        } else {
            binding.settings.adsSection.adsView.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Opens this app's details page using a "package:" URI built from the package name. The
         * activity is started through the dialog fragment, and a failure is only logged.
         */
        private fun openAppDetailsSettings(
            activity: SettingLauncherActivity,
            dialog: PromptDialogFragment
        ) {
            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.packageName, null))
            try {
                dialog.startActivity(intent)
            } catch (exception: Exception) {
                Log.e("SettingIOSActivity", "requestNotificationPermission: ", exception)
            }
        }

        /**
         * Saves the same preference key that requestNotificationPermission checks, so later calls
         * return at once. apply() writes the change asynchronously before the dialog is dismissed.
         */
        private fun disableNotificationPrompt(
            activity: SettingLauncherActivity,
            dialog: PromptDialogFragment
        ) {
            LauncherFlags.getPrefs(activity).edit()
                .putBoolean("dont_ask_notification_again", true).apply()
            dialog.dismiss()
        }
    }
}
