/*
 * Hosts a four-tab screen (themes, icons, wallpapers, widgets) in which a bottom navigation bar
 * swaps one fragment in a shared container. The current tab index lives in a MutableStateFlow. It
 * picks the key used in logged click events, and it is combined with the icon repository's default
 * icon id to show or hide the reset-icon label. The starting tab comes from saved state or an
 * intent extra. onCreate sets night mode before super, then wires the tabs, the notification
 * prompt, the reset dialog, an ad preload and back handling. On Android 13 and later, notification
 * permission is requested unless the stored opt-out flag is set.
 */
package com.lanrivio.ralvetra.theme_pack

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseActivity
import counter.ApplyCounter.ApplyType
import app.config2.ThemeEvents
import app.wallpaper.util.backToLauncher
import app.wallpaper.util.dpToPxInt
import com.lanrivio.ralvetra.view.skipNextResumeAd
import com.lanrivio.ralvetra.view.setupScreen
import ui.ads.closeScreen
import app.config2.dpToPxInt
import app.config2.exitToHome
import app.databinding.BottomNavBinding
import app.iconcategory.IconsListFragment
import app.prompt.InputDialogFragment
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.pritebex.fastlauncher.R.id as ViewIds
import app.theme.ThemePreferences
import app.theme.dialog.NotificationRequestDialog
import app.theme.list.ThemeListFragment2
import com.pritebex.fastlauncher.R.color as ColorRes
import app.ui.getThemePreference
import app.wallpaper.list.WallpaperListFragment
import app.wallpaper.util.applyComponent
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import com.lanrivio.common.viewlib.view.BottomNavView
import com.lanrivio.ralvetra.icon_studio.data.IconRepository
import com.lanrivio.ralvetra.view.nativeIconPreviewType
import com.lanrivio.ralvetra.view.nativeThemePreviewType
import com.lanrivio.ralvetra.view.showDialogSafely
import com.lanrivio.ralvetra.widget.fragment.WidgetListFragment
import com.hk.draberex.ads.provider.common.DisplayUtils
import app.wallpaper.util.load
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class RalveTraActivity : BaseActivity() {
    override fun getContext(): Context = this

    /**
     * With a "from_screen" extra of "launcher_settings", the screen name becomes
     * "theme_pack_from_launcher_settings"; without the extra it is "theme_pack".
     */
    override fun getScreen() =
        if (intent.hasExtra("from_screen")) "theme_pack_from_${intent.getStringExtra("from_screen")}" else "theme_pack"

    /**
     * Assigned in onCreate before any other use; onSaveInstanceState also reads it, so it must be
     * set by then.
     */
    private lateinit var binding: BottomNavBinding

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the activity reaches STARTED. A denial from the system dialog falls through to the app's own
     * explanation dialog.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                showPermissionDialog()
            }
        }

    /**
     * Created on first use, which is when canResetIconFlow is first collected or a reset is
     * confirmed.
     */
    private val iconRepository by lazy { IconRepository.getIconRepository(applicationContext) }

    /**
     * Mirrors the bottom bar's selection: 0 themes, 1 icons, 2 wallpapers, 3 widgets. This is the
     * same mapping used by getNavKey, the label text and the fragment choice.
     */
    private val selectedIndex = MutableStateFlow<Int>(0)
    /**
     * True only when a default icon pack id is positive and the icons tab is selected. For
     * example, id 5 on tab 1 gives true, id 5 on tab 2 gives false, and id -1 after a reset gives
     * false on any tab. combine re-evaluates when either source emits.
     */
    private val canResetIconFlow by lazy {
        combine(
            iconRepository.defaultIconIdFlow,
            selectedIndex
        ) { id, index ->
            id > 0 && index == 1
        }
    }

    /**
     * Read once; true only when the extra is present and true. When true, back presses return to
     * the launcher instead of closing this screen.
     */
    private val backLaunch by lazy {
        intent?.getBooleanExtra("extra_back_launcher", false) == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the activity is created with the chosen mode rather than
        // being recreated afterwards.
        AppCompatDelegate.setDefaultNightMode(getThemePreference())
        super.onCreate(savedInstanceState)
        binding = BottomNavBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        setupScreen()

        applySystemBarPadding(binding.root)

        // Only on first creation. After recreation the fragment manager restores the previous
        // fragment, and replacing it here would discard that state. Any index outside 1–3, such as
        // 7, falls back to the themes list.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(
                    ViewIds.fragmentContainer, when (getInitialNavIndex()) {
                        1 -> IconsListFragment::class.java
                        2 -> WallpaperListFragment::class.java
                        3 -> WidgetListFragment::class.java
                        else -> ThemeListFragment2::class.java
                    }, null
                )
            }
        }
        // setup bottom nav
        setupBottomNav(savedInstanceState)
        // check show notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only a denial from the explanation dialog with its checkbox ticked stores true here;
            // see saveDontAskAgain.
            val hasShownDialog = ThemePreferences.getInstance(applicationContext)
                .preferences
                .getBoolean("dont_ask_again", false)

            if (!hasShownDialog)
                requestNotificationPermissionIfNeeded()
        }

        binding.leftLabel.setOnClickListener {
            // Reuses a dialog already registered under the tag, for example after rotation, so a
            // second copy is not stacked. configure re-attaches the callbacks to whichever
            // instance is used.
            val dialog = supportFragmentManager.findFragmentByTag("reset_icon_dialog") as? InputDialogFragment
                ?: InputDialogFragment()
            dialog.configure(
                getString(AppStrings.resetIconTitle),
                getString(AppStrings.resetIconMessage),
                startWithHardcode = false,
                confirmText = AppStrings.reset,
                confirmColorRes = ColorRes.dialogConfirm,
                cancelText = AppStrings.cancel,
                cancelColorRes = ColorRes.dialogCancel,
                iconRes = DrawableIds.resetDialogIcon,
                checkboxUncheckedRes = DrawableIds.resetDialogCheckbox,
                onConfirm = {
                    lifecycleScope.launch {
                        // Setting -1 clears the default pack, which turns canResetIconFlow false
                        // and hides the reset label. If it can't be stored, nothing is applied.
                        try {
                            iconRepository.setDefaultIconPack(-1, false)
                        } catch (e: Exception) {
                            return@launch
                        }
                        // Once the default pack is cleared, the icon component is re-applied.
                        // Success leaves for the home screen without an interstitial, and
                        // cancelling does nothing.
                        this@RalveTraActivity.applyComponent(
                            ApplyType.ICON,
                            callbackSuccess = { this@RalveTraActivity.exitToHome(isUseInter = false) },
                            callbackCancel = {})
                    }
                    true
                },
            )
            dialog.showDialogSafely(supportFragmentManager, "reset_icon_dialog")
        }
        lifecycleScope.launch {
            // Collected in lifecycleScope, so it updates the label until the activity is
            // destroyed. INVISIBLE keeps the label's layout space, whereas GONE would remove it.
            canResetIconFlow.collectLatest { canResetIcon ->
                binding.leftLabel.visibility = if (canResetIcon) View.VISIBLE else View.INVISIBLE
            }
        }

        // Preloads a native banner ad when either preview type is 4; the load callback is empty.
        if (nativeIconPreviewType() == 4 || nativeThemePreviewType() == 4) {
            DisplayUtils.getNativeBannerAd(
                AdManagerProvider.getInstance()
            ).load {  }
        }

        // Two back-handling modes. When the screen is opened from launcher settings and the remote
        // flag is on, a visible back button and the back press both use closeScreen, or the
        // launcher when backLaunch is set. Otherwise the button is hidden and a back press calls
        // finish.
        if (getFromScreen() == "launcher_settings"
            && AppConfig.getInstance().getBoolean("inter_settings_show_when_back")) {
            onBackPressedDispatcher.addCallback {
                if (backLaunch) backToLauncher(this@RalveTraActivity) else
                    closeScreen()
            }
            binding.backButton.visibility = View.VISIBLE
            binding.backButton.setOnClickListener {
                ThemeEvents.logClick(this@RalveTraActivity, getNavKey(), "back")
                if (backLaunch) backToLauncher(this@RalveTraActivity) else
                    closeScreen()
            }
        } else {
            binding.backButton.visibility = View.GONE
            onBackPressedDispatcher.addCallback(this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        if (backLaunch) backToLauncher(this@RalveTraActivity) else
                            finish()
                    }
                })
        }
    }

    /**
     * Three cases: permission already granted does nothing; a pending rationale shows the app's
     * dialog; otherwise the system request runs, and a denial there also ends in the app's dialog.
     */
    private fun requestNotificationPermissionIfNeeded() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                showPermissionDialog()
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    private fun getFromScreen(): String {
        return intent.getStringExtra("from_screen") ?: ""
    }

    private fun getInitialNavIndex(): Int {
        return intent.getIntExtra("extra_theme_nav", 0)
    }

    /**
     * The tab click handlers call this before updating selectedIndex. The logged key is therefore
     * the tab being left: tapping wallpapers from icons logs "icons_list" with "wallpaper".
     */
    private fun getNavKey(): String = when (selectedIndex.value) {
        1 -> "icons_list"
        2 -> "wallpaper_list"
        3 -> "widget_list_style"
        else -> "theme_list"
    }

    /**
     * A saved "nav_index" takes priority over the intent extra. For example, rotating while on
     * wallpapers restores 2 even if the extra said 1.
     */
    private fun setupBottomNav(state: Bundle?) {
        binding.bottomNav.apply {
            textSize = this@RalveTraActivity.resources.getDimensionPixelSize(DimenIds.navTextSize).toFloat()
            drawableSize = this@RalveTraActivity.resources.getDimensionPixelSize(DimenIds.navIconSize)
            val padding = 8.dpToPxInt(this@RalveTraActivity)
            itemPadding = intArrayOf(padding, padding, padding, padding)
            colors.apply {
                set(0, (getColor(ColorIds.navDefault)))
                set(1, (getColor(ColorIds.navSelected)))
            }
            selectedIndex = state?.getInt("nav_index") ?: getInitialNavIndex()
            // Pushes the restored index into the activity's flow so the reset label and getNavKey
            // agree with the bar from the start.
            this@RalveTraActivity.selectedIndex.value = selectedIndex
            // Sets the title for the initial tab; after that, each click handler sets it from the
            // tapped item's title.
            binding.rightLabel.text = when (this.selectedIndex) {
                1 -> getString(AppStrings.icons)
                2 -> getString(AppStrings.wallpaperTitle)
                3 -> getString(AppStrings.widgets)
                else -> getString(AppStrings.themes)
            }
            // The item order must match indices 0–3 used by selectedIndex, getNavKey and the label
            // mapping. Each handler logs the click, then updates the flow, the label and the
            // fragment, in that order.
            listItems = listOf(
                BottomNavView.MenuItem(
                    getString(AppStrings.themes),
                    ContextCompat.getDrawable(this@RalveTraActivity, DrawableIds.themesTab)!!,
                    true,
                ) { item, _ ->
                    ThemeEvents.logClick(this@RalveTraActivity, getNavKey(), "themes")
                    this@RalveTraActivity.selectedIndex.value = 0
                    binding.rightLabel.text = item.title
                    supportFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, ThemeListFragment2::class.java, null)
                    }
                },
                BottomNavView.MenuItem(
                    this@RalveTraActivity.getString(AppStrings.icons),
                    ContextCompat.getDrawable(this@RalveTraActivity, DrawableIds.iconsTab)!!,
                    true,
                ) { item, _ ->
                    ThemeEvents.logClick(this@RalveTraActivity, getNavKey(), "icons")
                    this@RalveTraActivity.selectedIndex.value = 1
                    binding.rightLabel.text = item.title
                    supportFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, IconsListFragment::class.java, null)
                    }
                },
                BottomNavView.MenuItem(
                    getString(AppStrings.wallpaperTitle),
                    ContextCompat.getDrawable(this@RalveTraActivity, DrawableIds.wallpaperTab)!!,
                    true,
                ) { item, _ ->
                    ThemeEvents.logClick(this@RalveTraActivity, getNavKey(), "wallpaper")
                    this@RalveTraActivity.selectedIndex.value = 2
                    binding.rightLabel.text = item.title
                    supportFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, WallpaperListFragment::class.java, null)
                    }
                },
                BottomNavView.MenuItem(
                    getString(AppStrings.widgets),
                    ContextCompat.getDrawable(this@RalveTraActivity, DrawableIds.widgetsTab)!!,
                    true,
                ) { item, _ ->
                    ThemeEvents.logClick(this@RalveTraActivity, getNavKey(), "widgets")
                    this@RalveTraActivity.selectedIndex.value = 3
                    binding.rightLabel.text = item.title
                    supportFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, WidgetListFragment::class.java, null)
                    }
                }
            )
        }

    }

    /**
     * Stores the bar's own index, which setupBottomNav reads back after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("nav_index", binding.bottomNav.selectedIndex)
    }

    /**
     * Allow opens system settings, where the user can grant the permission by hand. Deny stores
     * the checkbox state, and a ticked box stops the prompt on later launches.
     */
    private fun showPermissionDialog() {
        NotificationRequestDialog.show(
            fragmentManager = supportFragmentManager,
            onAllow = { openAppSettings() },
            onDeny = { isChecked ->
                saveDontAskAgain(isChecked)
            },
            screenName = getNavKey()
        )
    }

    private fun openAppSettings() {
        // Targets this package's app-details page in system settings.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", this@RalveTraActivity.packageName, null)
        }
        try {
            startActivity(intent)
            // Runs only if startActivity did not throw. If the settings page cannot be opened, the
            // exception is logged and the resume-ad skip is not requested.
            AdManagerProvider.getInstance().getResumeAdsManager().skipNextResumeAd()
        } catch (e: Exception) {
            Log.e("RalveTraActivity", "requestNotificationPermission: ", e)
        }
    }

    /**
     * Overwrites the flag with the checkbox value, so an unticked denial writes false and the
     * prompt keeps appearing on later launches.
     */
    private fun saveDontAskAgain(checked: Boolean) {
        ThemePreferences.getInstance(applicationContext)
            .putValue("dont_ask_again", checked)
    }

    companion object
}
