/*
 * A settings screen for general launcher options: an icon-size seek bar with a live preview icon
 * and label, four switches stored in the launcher preferences, a row that opens the workspace
 * transition picker, and a banner ad. Icon size is held as seek progress from 0 to 40 and turned
 * into a percentage by adding 80. Switch changes are written at once, while the icon size is
 * written only in onStop and only when it differs from the last saved value. Tapping the title and
 * the system back action both close the screen through closeScreen.
 */
package com.pritebex.fastlauncher.settings.general

import com.hk.draberex.ads.provider.common.configureSystemBars
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import ui.ads.AdScreen
import ui.ads.closeScreen
import ui.ads.showNativeAdForScreen as loadBannerAd
import app.ads.callback.BaseActivity
import com.android.launcher3.LauncherFlags
import com.android.launcher3.LauncherAppState
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.custom.SwitchView
import com.pritebex.fastlauncher.settings.worksapcetransition.WorkspaceTransitionActivity
import com.pritebex.fastlauncher.settings.general.ActivityGeneralBinding as ItemWithHeaderBinding
import events.EventParams
import app.analytics3.ScreenTracker
import utils.ActivityNavigator

/**
 * Serves as its own seek bar and switch listener, so every preview update and preference write
 * goes through the callbacks below.
 */
class GeneralActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener, SwitchView.OnCheckedChangeListener,
    ScreenTracker {

    private lateinit var binding: ItemWithHeaderBinding
    private lateinit var appState: LauncherAppState

    /**
     * Both fields hold seek progress (0 to 40), not a percentage; savedIconSize is the last
     * persisted value, and iconSize is the value currently shown.
     */
    private var savedIconSize = 0
    private var iconSize = 0

    private var flexibleTextEnabled = true
    private var flexibleTextSize = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ItemWithHeaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureSystemBars()
        applySystemBarPadding(binding.root)
        trackImpression()
        appState = LauncherAppState.getInstance(this)

        setupBackButton()

        binding.header.iconSizeSeekBar.setOnSeekBarChangeListener(this)
        binding.header.fullScreenSwitch.setOnCheckedChangeListener(this)
        binding.header.fullScreenSwitch.isChecked = LauncherFlags.isFullScreenEnabled(this)

        // The checked state is set before this activity is attached as listener, so the stored
        // value is not handled as a user toggle here.
        binding.header.autoArrangeSwitch.isChecked = LauncherFlags.isAutoArrangeEnabled(this)
        binding.header.autoArrangeSwitch.setOnCheckedChangeListener(this)
        flexibleTextSize = LauncherFlags.isFlexibleIconTextSizeEnabled(this)
        flexibleTextEnabled = flexibleTextSize
        binding.header.flexibleTextSwitch.isChecked = flexibleTextEnabled
        binding.header.flexibleTextSwitch.setOnCheckedChangeListener(this)

        binding.header.workspaceTransitionRow.setOnClickListener { openWorkspaceTransition(it) }

        binding.header.blurSwitch.isChecked = LauncherFlags.isBlurEnabled(this)
        binding.header.blurSwitch.setOnCheckedChangeListener(this)

        binding.header.resetIconSizeButton.setOnClickListener { resetIconSize(it) }

        // Called after the seek bar listener is attached, so the progress assignment inside it may
        // also route through onProgressChanged.
        initIconSize()

        // Banner ad
        val bannerContainer = binding.header.bannerAdFrame

        loadBannerAd(
            AdScreen.GENERAL,
            bannerContainer
        )
        // Routes the system back action to the same closeScreen call used by the title tap.
        onBackPressedDispatcher.addCallback {
            handleBackPress(this@GeneralActivity, this)
        }
    }

    private fun setupBackButton() {
        binding.titleBar.titleView.text = getString(R.string.set_general)
        binding.titleBar.titleView.setOnClickListener { onBackButtonClicked(it) }
    }

    private fun onBackButtonClicked(view: View) {
        closeScreen()
    }

    /**
     * The parameter is the base icon size in pixels; when flexible text is on, it is scaled by the
     * current percentage. The label gets a share of half the cell height left over after the icon:
     * 0.5 normally, 0.7 on tablets without a vertical bar. Example: cell 200 px, icon 96 px at
     * 120% gives 115.2 px, (200 - 115.2) / 2 = 42.4, and 42.4 * 0.5 = 21 px.
     */
    private fun updateTextSize(iconSize: Float) {
        var iconSize = iconSize
        val isVerticalBar = appState.invariantDeviceProfile.isVerticalBarLayout
        val containerHeight = appState.invariantDeviceProfile.getDeviceProfile(context).cellHeight
        if (flexibleTextSize) iconSize *= toIconSize(this.iconSize) / 100f
        var textMaxHeightRatio = 0.5f
        val textMaxHeight: Float
        if (isVerticalBar) {
            textMaxHeight = (containerHeight - iconSize) / 2f
        } else {
            textMaxHeight = (containerHeight - iconSize) / 2f
            if (appState.invariantDeviceProfile.isTablet) textMaxHeightRatio = 0.7f
        }
        val textSize = (textMaxHeight * textMaxHeightRatio).toInt()
        binding.header.iconLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    private fun openWorkspaceTransition(view: View) {
        ActivityNavigator.launch(this, Intent(this, WorkspaceTransitionActivity::class.java))
        pushAction("open","workspace_transition_setting")
    }

    /**
     * Progress 20 maps to 100%; the preview then updates through onProgressChanged.
     */
    private fun resetIconSize(view: View) {
        binding.header.iconSizeSeekBar.progress = toSeekProgress(100)
    }

    private fun handleBackPress(activity: GeneralActivity, callback: OnBackPressedCallback) {
        closeScreen()
    }

    /**
     * Inverse of toIconSize: 80% maps to 0 and 120% maps to 40.
     */
    private fun toSeekProgress(iconSize: Int): Int {
        return iconSize - 80
    }

    /**
     * Updates the percentage label, resizes the preview icon and recomputes the label size, but
     * writes nothing; saving waits for onStop. Example: progress 30 shows 110%, and a 96 px base
     * icon becomes 105.6 px, truncated to 105.
     */
    private fun setIconSize(seekProgress: Int) {
        iconSize = seekProgress
        binding.header.iconSizeText.text = (toIconSize(iconSize).toString() + "%")
        val iconSize = appState.invariantDeviceProfile.iconSizePx * (toIconSize(iconSize) / 100f)
        val layoutParams = binding.header.iconPreview.getLayoutParams()
        layoutParams.height = iconSize.toInt()
        layoutParams.width = iconSize.toInt()
        binding.header.iconPreview.setLayoutParams(layoutParams)

        updateTextSize(appState.invariantDeviceProfile.iconSizePx)
    }

    /**
     * Progress above 20 (over 100%) is reported as bigger and below 20 as smaller; exactly 20
     * sends no event but is still saved. Updating savedIconSize afterwards keeps a later onStop
     * from saving the same value again.
     */
    private fun saveIconSize() {
        if (iconSize > 20) {
            pushAction("select","icon_size_bigger")
        }else if (iconSize < 20) {
            pushAction("select","icon_size_smaller")
        }
            LauncherFlags.setIconSizePercent(this, toIconSize(iconSize))
        savedIconSize = iconSize
    }

    private fun toIconSize(seekProgress: Int): Int {
        return seekProgress + 80
    }


    /**
     * Loads the stored percentage, converts it to progress, and draws the preview the same way
     * setIconSize does.
     */
    private fun initIconSize() {
        savedIconSize = toSeekProgress(LauncherFlags.getIconSizePercent(this))
        iconSize = savedIconSize

        // Seek bar spans icon sizes from 80% to 120%
        binding.header.iconSizeSeekBar.max = 40
        binding.header.iconSizeSeekBar.progress = savedIconSize
        binding.header.iconSizeText.text = (toIconSize(savedIconSize).toString() + "%")

        val iconSize = appState.invariantDeviceProfile.iconSizePx * (toIconSize(savedIconSize) / 100f)
        val layoutParams = binding.header.iconPreview.getLayoutParams()
        layoutParams.height = iconSize.toInt()
        layoutParams.width = iconSize.toInt()
        binding.header.iconPreview.setLayoutParams(layoutParams)

        updateTextSize(appState.invariantDeviceProfile.iconSizePx)
        // Sizes the preview area to one cell height plus the dock margin above and below.
        binding.header.iconPreviewContainer.getLayoutParams().height =
            appState.invariantDeviceProfile.getDeviceProfile(context).cellHeight + resources.getDimensionPixelSize(R.dimen.app_dock_margin) * 2
    }

    /**
     * Fires for user drags and for programmatic changes alike, so resetIconSize and initIconSize
     * reuse this path.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        setIconSize(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStop() {
        super.onStop()
        // Saves only when the shown size differs from the stored one, so leaving the screen
        // without changes writes nothing.
        if (savedIconSize != iconSize) {
            saveIconSize()
        }
    }

    /**
     * Each switch writes its own boolean key and applies it asynchronously. A null or unknown view
     * matches no branch, and nothing is written.
     */
    override fun onCheckedChanged(switchView: SwitchView?, isChecked: Boolean) {
        val editor = LauncherFlags.getPrefs(this).edit()
        when (switchView?.getId()) {
            R.id.fullScreenSwitch -> {
                pushAction("click",EventParams.toggleName(isChecked,"full_screen"))
                editor.putBoolean("full_screen_option", isChecked)
                editor.apply()
            }

            R.id.autoArrangeSwitch -> {
                pushAction("click",EventParams.toggleName(isChecked,"auto_arrange"))
                editor.putBoolean("pref_auto_arrange", isChecked)
                editor.apply()
            }

            R.id.flexibleTextSwitch -> {
                // Only this switch changes the live preview, because updateTextSize reads
                // flexibleTextSize.
                flexibleTextSize = isChecked
                updateTextSize(appState.invariantDeviceProfile.iconSizePx)
                pushAction("click",EventParams.toggleName(isChecked,"flexible_text_size"))
                editor.putBoolean("pref_flexible_icon_text_size_enable", isChecked)
                editor.apply()
            }

            R.id.blurSwitch -> {
                pushAction("click",EventParams.toggleName(isChecked,"blur_effect"))
                editor.putBoolean("pref_blur_effect_enable", isChecked)
                editor.apply()
            }
        }
    }

    /**
     * Runs on every resume, so the description shows the newest choice after returning from the
     * transition screen.
     */
    override fun onResume() {
        super.onResume()
        val transitionType = LauncherFlags.getTransitionMode(this)
        binding.header.workspaceTransitionRow
            .setDescription(LauncherFlags.getTransitionName(this, transitionType))
    }

    override fun getScreen(): String = "general"

    companion object
}
