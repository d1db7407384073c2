/*
 * A settings screen for the launcher's search features: each switch is loaded from a LauncherFlags
 * preference, and each toggle writes the new value back and records a click action. onCreate
 * inflates the layout, then setupSwitches loads every switch before attaching its listener, so
 * loading fires no listener. The smart-suggestions switch is shown only while the app-suggestions
 * switch is on. Turning smart suggestions on without usage access opens a PermissionDialog that
 * either turns the flag back off or sends the user to the system usage-access settings. onResume
 * reloads the smart-suggestion switch from its flag.
 */
package com.pritebex.fastlauncher.settings.search

import com.hk.draberex.ads.provider.common.configureSystemBars
import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.edit
import androidx.core.view.isVisible
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import app.analytics3.ScreenTracker
import app.ads.callback.BaseActivity
import app.suggest.UsageSuggestionData
import app.ui.binding.TextWithSectionBinding
import com.android.launcher3.LauncherFlags
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.R
import dialog.PermissionDialog

class SearchSettingActivity : BaseActivity(), ScreenTracker {
    private val tag = "SearchSettingActivity"
    private lateinit var binding: TextWithSectionBinding
    /**
     * Kept so that an earlier dialog can be closed before a new one opens, and so that onDestroy
     * can close it.
     */
    private var usagePermissionDialog: PermissionDialog? = null

    private fun setupToolbar() {
        binding.labelText.text = getString(R.string.lb_search)
        binding.labelText.setOnClickListener { finish() }
    }

    // Asks for usage access when smart suggestions are turned on without it.
    private fun requestUsagePermission() {
        val enabled = binding.section.smartSuggestionsSetting.isChecked
        // The flag is stored before the permission check, so the decline button has to turn it off
        // again.
        LauncherFlags.setSmartSuggestionEnabled(this, enabled)
        if (enabled && !UsageSuggestionData.hasUsageStatsPermission(this)) {
            // Closes any dialog that is still open, so at most one usage dialog is shown at a
            // time.
            usagePermissionDialog?.dismissDialog()
            val dialog = PermissionDialog(this).apply {
                setScreenName("usage_permission")
                // Not cancelable, so the dialog closes only through one of its two buttons.
                setCancelable(false)
                setOrientation(LinearLayout.VERTICAL)
                setTitle(getString(R.string.show_recent_apps_title))
                setMessage(getString(R.string.show_recent_apps_message))
                addButton(
                    getString(R.string.txt_decline),
                    getColor(R.color.permission_button),
                    null
                ) {
                    pushAction("click", "suggest_default")
                    // Unchecking the switch runs its listener, which calls requestUsagePermission
                    // with enabled false. That stores false and opens no dialog.
                    binding.section.smartSuggestionsSetting.isChecked = false
                    LauncherFlags.setSmartSuggestionEnabled(this@SearchSettingActivity, false)
                    LauncherFlags.getPrefs(this@SearchSettingActivity).edit {
                        putBoolean("show_setup_search", false)
                    }
                    this.dismissDialog()
                }
                addButton(
                    getString(R.string.txt_agree),
                    getColor(R.color.permission_button),
                    Typeface.defaultFromStyle(Typeface.BOLD)
                ) {
                    pushAction("click", "smart_suggest")
                    // Any exception from opening settings or from the ad manager is swallowed, and
                    // the dialog is still dismissed. The flag stays true in that case.
                    runCatching {
                        UsageSuggestionData.openUsageAccessSettings(this@SearchSettingActivity)
                        // Asks the resume ad manager to skip its next resume ad, because the user
                        // leaves for system settings and then comes back.
                        AdManagerProvider.getInstance().resumeAdsManager.skipNextResumeAd()
                    }

                    this.dismissDialog()
                }
            }
            usagePermissionDialog = dialog
            dialog.show()
        }
    }

    private fun syncSwitchStates() {
        binding.section.smartSuggestionsSetting.isChecked = LauncherFlags.isSmartSuggestionEnabled(this)
    }

    private fun updateSmartSuggestionViews() {
        // Reads the app-suggestions switch rather than its flag, so it must run after that switch
        // has been loaded.
        val enabled = binding.section.appSuggestions.isChecked
        binding.section.smartSuggestions.isVisible = enabled
        binding.section.smartSuggestionsSetting.isVisible = enabled
        binding.section.smartDivider.isVisible = enabled
        binding.section.smartSuggestionsDes.isVisible = enabled
    }

    private fun setupSwitches() {
        // isChecked is assigned before the listener is attached, so the initial load records no
        // action and writes nothing back.
        binding.section.appSuggestions.isChecked = LauncherFlags.isAppSuggestionEnabled(this)
        binding.section.appSuggestions.setOnCheckedChangeListener { _, isChecked ->
            pushAction("click", "toggle_app_suggestion_$isChecked")
            LauncherFlags.setAppSuggestionEnabled(this, isChecked)
            updateSmartSuggestionViews()
        }

        binding.section.searchHistory.isChecked = LauncherFlags.isSearchHistoryEnabled(this)
        binding.section.searchHistory.setOnCheckedChangeListener { _, isChecked ->
            pushAction("click", "toggle_search_history_$isChecked")
            LauncherFlags.setSearchHistoryEnabled(this, isChecked)
        }

        // When the remote config boolean is true, the discovery rows are hidden and get no
        // listener. The stored discovery flag is left as it is.
        if (!AppConfig.getInstance().getBoolean("disable_discovery_add_data")) {
            binding.section.discoveryTitle.isVisible = true
            binding.section.discoverySwitch.isVisible = true
            binding.section.discoveryDesc.isVisible = true
            binding.section.discoverySwitch.isChecked = LauncherFlags.isDiscoveryEnabled(this)
            binding.section.discoverySwitch.setOnCheckedChangeListener { _, isChecked ->
                pushAction("click", "toggle_discovery_$isChecked")
                LauncherFlags.setDiscoveryEnabled(this, isChecked)
            }
        } else {
            binding.section.discoveryTitle.isVisible = false
            binding.section.discoverySwitch.isVisible = false
            binding.section.discoveryDesc.isVisible = false
        }
        binding.section.gallerySwitch.isChecked = LauncherFlags.isSearchGalleryEnabled(this)
        binding.section.gallerySwitch.setOnCheckedChangeListener { _, isChecked ->
            pushAction("click", "toggle_search_gallery_$isChecked")
            LauncherFlags.setSearchGalleryEnabled(this, isChecked)
        }

        binding.section.contactsSwitch.isChecked = LauncherFlags.isSearchContactsEnabled(this)
        binding.section.contactsSwitch.setOnCheckedChangeListener { _, isChecked ->
            pushAction("click", "toggle_search_contacts_$isChecked")
            LauncherFlags.setSearchContactsEnabled(this, isChecked)
        }

        binding.section.calendarSwitch.isChecked = LauncherFlags.isSearchCalendarEnabled(this)
        binding.section.calendarSwitch.setOnCheckedChangeListener { _, isChecked ->
            pushAction("click", "toggle_search_calendar_$isChecked")
            LauncherFlags.setSearchCalendarEnabled(this, isChecked)
        }

        // Applies the smart-suggestion visibility to match the app-suggestions state loaded above.
        updateSmartSuggestionViews()

        binding.section.smartSuggestionsSetting.isChecked = LauncherFlags.isSmartSuggestionEnabled(this)
        binding.section.smartSuggestionsSetting.setOnCheckedChangeListener { _, isChecked ->
            pushAction("click", "toggle_smart_suggestions_$isChecked")
            requestUsagePermission()
        }

        // The files rows and their divider are always hidden.
        binding.section.filesSetting.isVisible = false
        binding.section.files.isVisible = false
        binding.section.divider.isVisible = false
    }

    /**
     * Screen name reported through ScreenTracker.
     */
    override fun getScreen(): String {
        return "search_setting"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TextWithSectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureSystemBars()
        applySystemBarPadding(binding.root)

        setupToolbar()
        setupSwitches()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog so it does not outlive the activity.
        usagePermissionDialog?.dismissDialog()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the switch after a return from settings. If the value changes while the listener
        // is attached, the listener runs and so calls requestUsagePermission again.
        syncSwitchStates()
    }
}
