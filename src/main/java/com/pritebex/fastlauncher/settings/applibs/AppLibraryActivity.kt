/*
 * Lists the activities that LauncherAppsCompat returns for the current user, each with its icon
 * and assigned category, and lets the user reassign a category or open a folder library.
 * initialize wires up the list, the clicks and back handling. loadItems then builds AppItem
 * entries on the IO dispatcher, and the main thread swaps them into apps and the adapter. Results
 * from FolderSelectActivity and FolderLibraryActivity come back through the two registered
 * launchers, which may update or reload the list and set forceReload. onStop consumes forceReload
 * by asking the launcher model to reload.
 */
package com.pritebex.fastlauncher.settings.applibs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import ui.ads.NativeAds
import app.ads.applyScreenStyle
import app.applist.AppItem
import app.applist.AppListAdapter
import app.config2.BuildFlags
import app.ads.callback.BaseActivity
import app.iconconfig.IconConfigRepository
import app.ui.binding.ListWithLoadingBinding
import ads.provider.AppConfig
import com.android.launcher3.LauncherAppState
import com.android.launcher3.IconProvider
import com.android.launcher3.LauncherFlags
import com.android.launcher3.compat.LauncherAppsCompat
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.ads.AdScreen
import ui.ads.closeScreen
import ui.ads.isAdsDisabled
import ui.ads.showNativeAdForScreen

class AppLibraryActivity : BaseActivity() {

    /**
     * Public and lateinit. It is set first in onCreate and is read again in onDestroy, so it must
     * exist for the whole lifetime of the activity.
     */
    lateinit var binding: ListWithLoadingBinding

    private lateinit var iconProvider: IconProvider
    private lateinit var appState: LauncherAppState
    private lateinit var adapter: AppListAdapter

    /**
     * Backing list handed to the adapter. It is cleared and refilled on the main thread after each
     * load, and handleFolderSelectResult edits its entries in place.
     */
    private val apps = ArrayList<AppItem>()

    // Cờ để ForceReload launcher khi onStop
    private var forceReload = false

    // Activity Launchers
    private val folderLibraryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        handleFolderLibraryResult(result)
    }

    /**
     * Both launchers are registered as field initializers because registerForActivityResult must
     * be called before the activity is started. Each one routes its result to the matching handle
     * method.
     */
    private val folderSelectLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        handleFolderSelectResult(result)
    }


    override fun getScreen(): String = "apps_lib"

    companion object {

    }

    /**
     * Order matters here. The binding must be inflated and set as content before the styling,
     * padding and ad calls use its root and banner frame, and initialize relies on these views
     * existing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =  ListWithLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyScreenStyle()
        applySystemBarPadding(binding.root)
        showNativeAdForScreen(AdScreen.APP_LIBRARY, binding.bannerAdFrame)
        initialize()
    }



    /**
     * Removes the ad views from the banner frame and stops the loading animation when the activity
     * is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.bannerAdFrame.removeAllViews()
        binding.loadingView.stop()
    }

    override fun onStop() {
        super.onStop()
        // The flag is consumed once: after the launcher model reloads, it is cleared, so a later
        // stop with no new changes does not reload again.
        if(forceReload) {
            appState.model.forceReload()
            forceReload = false
        }
    }

    /**
     * The loading view is shown first so that it stays visible until the asynchronous load below
     * finishes or fails.
     */
    private fun initialize() {
        binding.loadingView.visibility = View.VISIBLE
        iconProvider = IconProvider.getInstance(getContext())
        // If LauncherAppState cannot be obtained, the activity finishes and returns before the
        // adapter, loader or listeners are set up.
        try {
            appState = LauncherAppState.getInstance(getContext())
        } catch (e: RuntimeException) {
            Log.e("AppLibraryActivity", "Failed to initialize LauncherAppState: ${e.message}")
            finish()
            return
        }

        // Setup RecyclerView
        adapter = AppListAdapter { item ->
            openFolderSelect(item)
        }
        binding.recyclerView.adapter = adapter

        // Load data
        lifecycleScope.launch {
            // Runs on the main thread. loadItems switches to the IO dispatcher and its result is
            // applied back here, so apps and the adapter are only touched on the main thread. On
            // failure the loading view is hidden and the list keeps its previous contents, which
            // start out empty.
            try {
                val context = getContext()
                val iconDpi = LauncherAppState.getInstance(context).invariantDeviceProfile.fillResIconDpi
                val newApps = loadItems(applicationContext, iconDpi)
                apps.clear()
                apps.addAll(newApps)
                adapter.setItems(apps)
                binding.loadingView.visibility = View.GONE
            } catch (e: RuntimeException) {
                Log.e("AppLibraryActivity", "Failed to load app data: ${e.message}")
                binding.loadingView.visibility = View.GONE
            }
        }


        // Click vào iconImage -> mở Folder Library
        binding.iconImage.setOnClickListener {
            openFolderLibrary(it)
        }

        // Footer button
        binding.toolbar.footerButton.setOnClickListener {
            onFooterButtonClick(it)
        }
        // The footer button is relabelled with the keep text. Like the back callback, it only
        // closes the screen.
        binding.toolbar.footerButton.setText(R.string.text_keep)

        // Back press
        onBackPressedDispatcher.addCallback {
            // This callback takes over back handling, so back goes through closeScreen just as the
            // footer button does.
            onBackPressedCallback()
        }
    }

    /** Mở màn chọn thư mục cho một app */
    private fun openFolderSelect(item: AppItem) {
        val intent = Intent(this, FolderSelectActivity::class.java).apply {
            putExtra("extra_package_name", item.info.componentName.packageName)
            putExtra("extra_category_id", item.categoryId)
        }
        // With ads disabled, the intent goes straight to folderSelectLauncher. Otherwise the same
        // intent and launcher are handed to NativeAds.launch, and the current screen is kept open.
        if (AppConfig.getInstance().isAdsDisabled()) {
            folderSelectLauncher.launch(intent)
        } else {
            NativeAds.launch(
                activity = this,
                activityResultLauncher = folderSelectLauncher,
                intent = intent,
                closeCurrentScreen = false
            )
        }
    }

    /** Mở màn Folder Library */
    private fun openFolderLibrary(view: View) {
        val intent = Intent(this, FolderLibraryActivity::class.java)
        // Uses the same ad gating as openFolderSelect, but the result is routed to
        // folderLibraryLauncher.
        if (AppConfig.getInstance().isAdsDisabled()) {
            folderLibraryLauncher.launch(intent)
        } else {
            NativeAds.launch(
                activity = this,
                activityResultLauncher = folderLibraryLauncher,
                intent = intent,
                closeCurrentScreen = false
            )
        }
    }

    /** Nút Footer: đóng màn hình */
    private fun onFooterButtonClick(view: View) {
        closeScreen()
    }

    /** Xử lý back: tương tự onFooterButtonClick */
    private fun onBackPressedCallback() {
        closeScreen()
    }

    /** Load danh sách app từ background thread */
    private suspend fun loadItems(context: Context, iconDPI: Int): ArrayList<AppItem> = withContext(Dispatchers.IO) {
        // A failure partway through is thrown as a RuntimeException, so callers reach their
        // catch block rather than showing a shorter list.
        val items = ArrayList<AppItem>()
        try {
            // A null package name requests the activities of all packages for the current user.
            // Null entries in the returned list are skipped.
            val activityList = LauncherAppsCompat.getInstance(context)
                .getActivityList(null, android.os.Process.myUserHandle())
            for (info in activityList) {
                if (info == null) continue

                // Icon
                var icon = iconProvider.getSystemIcon(info)
                var needShadow: Boolean
                // With a system icon, needShadow is true if the app is hidden, or if its package
                // is flagged and has no cached icon config. For example, a flagged package that is
                // not hidden and has a cached config gets no shadow. Without a system icon, the
                // icon for iconDPI is used and is always shadowed.
                if (icon != null) {
                    val packageName = info.componentName.packageName
                    val className = info.componentName.className
                    val isHiddenApp = LauncherFlags.isHiddenApp(
                        context,
                        packageName,
                        className
                    )
                    needShadow = isHiddenApp || (
                            BuildFlags.isFlaggedPackage(packageName)
                                    && IconConfigRepository.getRepository(context).findCachedConfig(
                                ComponentName(packageName, className)
                            ) == null
                            )
                } else {
                    icon = iconProvider.getIcon(info, iconDPI)
                    needShadow = true
                }

                val sharedPref = LauncherFlags.getPrefs(context)
                // Stored categories live in the launcher preferences under two keys: the package's
                // category id, and the name for that id. An id whose name is missing is treated as
                // stale: its key is removed with an asynchronous apply, and the id is treated as
                // absent so the default branch below runs.
                var categoryID = sharedPref.getString("category_id_of_package_" + info.componentName.packageName, null)
                var categoryName: CharSequence? = if (categoryID != null) {
                    val catName = sharedPref.getString("name_of_category_id_" + categoryID, null)
                    if (catName == null) {
                        sharedPref.edit().run {
                            remove("category_id_of_package_" + info.componentName.packageName)
                            apply()
                        }
                        categoryID = null
                        null
                    } else catName
                } else null

                var isDefaultCat = false
                // With no stored category, the category from LauncherFlags.getDefaultCategoryOfPackage is used. A result of -2 falls
                // back to the category in the app's manifest. The id is the integer as text, for
                // example 0 becomes "0".
                if (categoryID == null) {
                    var app2cat = LauncherFlags.getDefaultCategoryOfPackage(this@AppLibraryActivity, info.componentName.packageName)
                    if (app2cat == -2) {
                        @Suppress("SwallowedException")
                        app2cat = info.applicationInfo.category
                    }
                    categoryID = app2cat.toString()
                    categoryName = ApplicationInfo.getCategoryTitle(this@AppLibraryActivity, app2cat)
                    isDefaultCat = true
                }

                // getCategoryTitle returns null for categories without a title, so the undefined
                // text is used instead. With the default prefix added below, the label then reads
                // as the default text followed by the undefined text in parentheses.
                if (categoryName == null) {
                    categoryName = resources.getString(R.string.app_category_undefined)
                }

                if (isDefaultCat) {
                    categoryName = "${resources.getString(R.string.app_category_default)} ($categoryName)"
                }

                // categoryID is non-null at this point. It is either a stored id whose name exists
                // or the default id assigned above.
                val item = AppItem(
                    info = info,
                    icon = icon,
                    categoryId = categoryID!!,
                    label = categoryName.toString(),
                    needShadow = needShadow
                )
                items.add(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw if (e is RuntimeException) e else RuntimeException(e)
        }
        items
    }

    private fun handleFolderLibraryResult(result: ActivityResult) {
        // Only an OK result that carries data is acted on. A missing intent returns quietly.
        if (result.resultCode == RESULT_OK) {
            val data: Intent = result.data ?: return
            // The force-reload extra can only raise forceReload here, never clear it, so an
            // earlier request still reaches onStop.
            if(data.getBooleanExtra("extra_need_force_reload", false)) {
                forceReload = true
            }

            // The list reloads only when the result asks for it, using the same load-and-swap
            // steps as initialize.
            lifecycleScope.launch {
                if (data.getBooleanExtra("extra_need_reload_app_data", false)) {
                    // Reload app data
                    binding.loadingView.visibility = View.VISIBLE
                    try {
                        val context = getContext()
                        val iconDpi = LauncherAppState.getInstance(context).invariantDeviceProfile.fillResIconDpi
                        val newApps = loadItems(applicationContext, iconDpi)
                        apps.clear()
                        apps.addAll(newApps)
                        adapter.setItems(apps)
                        binding.loadingView.visibility = View.GONE
                    } catch (e: RuntimeException) {
                        Log.e("AppLibraryActivity", "Failed to reload app data: ${e.message}")
                        binding.loadingView.visibility = View.GONE
                    }
                }
            }
            // Logged immediately, before the launched coroutine has run.
            Log.d("AppLibraryActivity", "result: $forceReload")
        }
    }

    private fun handleFolderSelectResult(result: ActivityResult) {
        if(result.resultCode == RESULT_OK) {
            // Set before the data is checked, so any OK result makes onStop reload the launcher
            // model, even when no package name comes back.
            forceReload = true
            val data = result.data
            val packageName = data?.getStringExtra("extra_package_name")
            Log.d("AppLibraryActivity", ": $packageName")
            if(!packageName.isNullOrEmpty()) {
                // tìm index của app trong ds
                var index = -1
                // Finds the first entry whose application package matches. If none does, index
                // stays -1 and the method returns without reloading.
                for((idx, app) in apps.withIndex()) {
                    if(app.info.applicationInfo.packageName == packageName) {
                        index = idx
                        break
                    }
                }
                
                if(index in apps.indices) {
                    val rInfo = apps[index].info

                    // Resolves the category exactly as loadItems does, including dropping a stale
                    // stored id, then writes the new label and id into the existing entry.
                    val sharedPref = LauncherFlags.getPrefs(getContext())
                    var categoryID = sharedPref.getString("category_id_of_package_" + rInfo.componentName.packageName, null)
                    var categoryName: CharSequence? = if(categoryID != null) {
                        val catName = sharedPref.getString("name_of_category_id_" + categoryID, null)
                        if(catName == null) {
                            sharedPref.edit().run {
                                remove("category_id_of_package_" + rInfo.componentName.packageName)
                                apply()
                            }
                            categoryID = null
                            null
                        } else catName
                    } else null
                    var isDefaultCat = false

                    if(categoryID == null) {
                        var app2cat = LauncherFlags.getDefaultCategoryOfPackage(this, rInfo.componentName.packageName)
                        if (app2cat == -2) {
                            @Suppress("SwallowedException")
                            app2cat = rInfo.applicationInfo.category
                        }
                        categoryID = app2cat.toString()
                        categoryName = ApplicationInfo.getCategoryTitle(this, app2cat)
                        isDefaultCat = true
                    }

                    if(categoryName == null) {
                        categoryName = resources.getString(R.string.app_category_undefined)
                    }

                    if(isDefaultCat) {
                        categoryName = "${resources.getString(R.string.app_category_default)} ($categoryName)"
                    }

                    apps[index].label = categoryName.toString()
                    apps[index].categoryId = categoryID
                } else {
                    return
                }

                // forceReload was set true above, so this reload runs whenever a matching entry
                // was found. It replaces the in-place edits with a freshly loaded list.
                lifecycleScope.launch {
                    if(forceReload) {
                        // Reload app data
                        binding.loadingView.visibility = View.VISIBLE
                        try {
                            val context = getContext()
                            val iconDpi = LauncherAppState.getInstance(context).invariantDeviceProfile.fillResIconDpi
                            val newApps = loadItems(applicationContext, iconDpi)
                            apps.clear()
                            apps.addAll(newApps)
                            adapter.setItems(apps)
                            binding.loadingView.visibility = View.GONE
                        } catch (e: RuntimeException) {
                            Log.e("AppLibraryActivity", "Failed to reload app data: ${e.message}")
                            binding.loadingView.visibility = View.GONE
                        }
                    }
                }
            }
            Log.d("AppLibraryActivity", "result: $forceReload")
        }
    }
}
