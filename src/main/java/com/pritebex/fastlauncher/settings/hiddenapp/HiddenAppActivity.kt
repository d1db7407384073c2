/*
 * Lists icon configs from IconConfigRepository behind an authentication screen and lets the user
 * unhide an entry by tapping it. onCreate builds the view and starts AuthenticateActivity. Only a
 * successful result calls showHiddenApps, a failed one finishes, and a cancelled or data-less
 * result leaves the screen idle. showHiddenApps fills the shared hiddenApps list with configs
 * whose package still resolves. A tap removes that entry from the list, then saves the config as
 * not hidden and reports its package to the launcher model.
 */
package com.pritebex.fastlauncher.settings.hiddenapp

import com.hk.draberex.ads.provider.common.configureSystemBars
import app.apps.AppListAdapter
import ui.ads.AdScreen
import ui.ads.showNativeAdForKey
import app.analytics3.ScreenTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.callback.BaseActivity
import com.android.launcher3.LauncherAppState
import com.android.launcher3.authenticate.AuthenticateActivity
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.ext.getPackageFromIntent
import com.pritebex.fastlauncher.settings.hiddenapp.ActivityHiddenAppBinding as ItemWithFooterBinding
import events.EventParams
import app.iconconfig.IconConfig
import app.iconconfig.IconConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.setupNavigationBar

class HiddenAppActivity : BaseActivity(), ScreenTracker {
    override fun getContext(): Context = this
    override fun getScreen(): String = "hidden_app"
    private lateinit var binding: ItemWithFooterBinding
    private lateinit var hiddenAppAdapter: AppListAdapter
    private lateinit var iconConfigRepository: IconConfigRepository
    private lateinit var mAppState: LauncherAppState
    /**
     * Handed to the adapter by setItems and then changed in place, with each change followed by
     * notifyDataSetChanged or notifyItemRemoved.
     */
    private val hiddenApps = mutableListOf<IconConfig>()
    
    /**
     * Registered as a field initializer so registration happens before the activity is started,
     * which registerForActivityResult requires.
     */
    private val authLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                val authenticated = result.data!!.getBooleanExtra("extra_authenticate_success", false)
                if (authenticated) {
                    showHiddenApps()
                } else {
                    finish()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ItemWithFooterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureSystemBars()
        setupNavigationBar()
        applySystemBarPadding(binding.root)

        mAppState = LauncherAppState.getInstance(this)

        hiddenAppAdapter = AppListAdapter(this)
        iconConfigRepository = IconConfigRepository.getInstance(applicationContext)

        setupHeader()

        val intent = Intent(this, AuthenticateActivity::class.java)
        intent.putExtra("extra_authenticate_title", applicationContext.getString(R.string.unlock_hidden_apps))
        // Runs on every onCreate, including recreation, so the unlock prompt appears each time the
        // activity is rebuilt.
        authLauncher.launch(intent)
    }

    private fun setupHeader() {
        binding.titleBar.titleText.setText(getString(R.string.ui_item_hidden_apps))
        binding.titleBar.titleText.setOnClickListener { onBackClick(this, it) }
    }

    private fun showHiddenApps() {
        binding.footer.emptyView.visibility = View.GONE
        binding.footer.loadingView.visibility = View.VISIBLE
        // The list is wired only here, after authentication succeeds, so no entries are shown
        // beforehand.
        binding.footer.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.footer.recyclerView.adapter = hiddenAppAdapter
        
        hiddenAppAdapter.setClickListener { view ->
            onHiddenAppClick(this, view)
        }
        // The list is still empty at this point; the loading view covers the gap until the
        // coroutine refills it.
        hiddenAppAdapter.setItems(hiddenApps)

        val pm = packageManager
        lifecycleScope.launch {
            val configs = iconConfigRepository.loadAllConfigsSuspend()

            val installedApps = withContext(Dispatchers.IO) {
                // Keep only configs whose package is still installed
                configs.filter { iconConfig ->
                    try {
                        // A null package name excludes the config without querying PackageManager.
                        val pkgName = iconConfig.intent.getPackageFromIntent()
                        if (pkgName != null) {
                            // getPackageInfo throws for a package that is not installed, so such
                            // configs fall to the catch and are dropped from the display only. The
                            // repository still holds them.
                            pm.getPackageInfo(pkgName, 0)
                            true
                        } else false
                    } catch (_: Exception) {
                        false
                    }
                }
            }
            // Clearing before addAll keeps a repeated call from duplicating entries.
            hiddenApps.clear()
            hiddenApps.addAll(installedApps)

            // This runs back on the lifecycleScope dispatcher after the list has been refilled
            // from the IO block's result.
            hiddenAppAdapter.notifyDataSetChanged()

            if (hiddenApps.isEmpty()) {
                binding.footer.emptyView.visibility = View.VISIBLE
            } else {
                binding.footer.emptyView.visibility = View.GONE
                // The native ad is requested only when at least one app is listed.
                this@HiddenAppActivity.showNativeAdForKey(
                    AdScreen.HIDDEN_APPS.key, 
                    binding.footer.bannerAdFrame)
            }
            binding.footer.loadingView.visibility = View.GONE
        }
    }

    private companion object {
        private fun onBackClick(activity: HiddenAppActivity, view: View) {
            activity.finish()
        }

        private fun onHiddenAppClick(activity: HiddenAppActivity, view: View) {
            activity.pushAction("click", EventParams.create("app"))
            // The adapter's view tag must hold an IconConfig; otherwise the cast throws.
            val iconConfig: IconConfig = view.tag as IconConfig

            // indexOf finds the first element equal to the tapped config. A result of -1 skips the
            // whole block, so a second tap on a stale view does nothing.
            val index = activity.hiddenApps.indexOf(iconConfig)
            if (index >= 0 && index < activity.hiddenApps.size) {
                // The row is removed and the empty view updated before persistence, so the UI
                // changes at once.
                activity.hiddenApps.removeAt(index)
                activity.hiddenAppAdapter.notifyItemRemoved(index)

                if (activity.hiddenApps.isEmpty()) {
                    activity.binding.footer.emptyView.visibility = View.VISIBLE
                } else {
                    activity.binding.footer.emptyView.visibility = View.GONE
                }

                // Unhide the app and let the launcher model pick it up again
                activity.lifecycleScope.launch {
                    // This mutates the same object just taken out of the list, then writes it back
                    // through insertConfig.
                    iconConfig.isHided = false
                    activity.iconConfigRepository.insertConfig(iconConfig)
                    val pkgName = iconConfig.intent.getPackageFromIntent()
                    if (pkgName != null) {
                        // The package is re-announced for the current user's handle only, so the
                        // model reloads it for this profile.
                        activity.mAppState.model.onPackageAdded(pkgName, Process.myUserHandle())
                    }
                }
            }
        }
    }
}
