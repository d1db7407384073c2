/*
 * Runs the gallery home screen: it inflates the layout, asks for media permissions, and swaps
 * library, for-you and album fragments into one container from the bottom navigation and the tab
 * view. GalleryViewModel is the shared state. Its flows drive the tab bar's visibility and scroll,
 * and MediaStore changes or trash broadcasts trigger its reloads. Permission callbacks decide
 * whether a media-management confirmation comes before banner ads load. onCreate must run
 * registerMediaObserver before onDestroy can unregister the lateinit contentObserver.
 */
package com.lanrivio.iosgallery.lib.list

import ads.nativecache.NativeCacheType as AdStyle
import app.ads.callback.NativeAdType
import app.inter.AdShower
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lanrivio.common.viewlib.view.BottomNavView
import com.lanrivio.iosgallery.lib.service.DeleteService
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import app.ui.DimenRes
import app.ui.getThemePreference
import app.ui.isLargeScreen
import app.viewbinding.HomeScreenBinding
import app.gallery2.AlbumListFragment
import app.gallery2.ForYouFragment
import app.gallery2.GalleryDayFragment
import app.gallery2.GalleryMonthFragment
import app.gallery2.TransitionUtils
import app.gallery2.YearGalleryFragment
import app.media.util.BackPressHandler
import app.media.util.BaseGalleryActivity
import app.media.util.applySystemBarStyle
import app.media.util.canManageAllMedia
import app.media.util.confirmMediaAccess
import app.media.util.getGalleryType
import app.media.util.isSOrLater
import app.media.util.loadTrashFiles
import app.media.util.registerTrashReceiver
import app.media.util.startActivitySafely
import com.pritebex.fastlauncher.R.color as Colors
import com.pritebex.fastlauncher.R.drawable as DialogIcons
import com.pritebex.fastlauncher.R.dimen as Dimens
import com.pritebex.fastlauncher.R.id as GalleryIds
import com.pritebex.fastlauncher.R.string as Strings
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.gallery.repository.GalleryRepository
import app.gallery3.AlbumKind
import app.gallery3.GalleryViewModel

class GalleryActivity : BaseGalleryActivity() {

    private lateinit var binding: HomeScreenBinding
    /**
     * Built on first access through a factory that receives this activity and the repository
     * singleton, so the fragments and this activity share one instance.
     */
    private val viewModel: GalleryViewModel by viewModels {
        GalleryViewModel.Factory(this, GalleryRepository.getInstance(this))
    }
    /**
     * Assigned only in registerMediaObserver. onDestroy reads it, so reaching onDestroy without
     * that call throws UninitializedPropertyAccessException.
     */
    private lateinit var contentObserver: ContentObserver
    private val interLoadManager: AdShower by lazy {
        AdManagerProvider.getInstance().getDefaultLoadInter()
    }
    /**
     * Only the trash-data-changed action is handled, and it makes the view model reload its
     * thumbnail settings. Any other action, or a null intent, is ignored.
     */
    private val trashChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_trash_data_changed" -> {
                    viewModel.loadThumbnailSettings()
                }
            }
        }
    }

    override fun getScreen() = "gallery"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The night mode is set before super.onCreate so the theme preference is already in effect
        // when the activity's views are created.
        AppCompatDelegate.setDefaultNightMode(getThemePreference())
        super.onCreate(savedInstanceState)

        binding = HomeScreenBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        requestMediaPermissions()
        initAds()

        applySystemBarStyle(Colors.statusBar)
        applySystemBarPadding(binding.root)

        // The interstitial is preloaded unless both config flags are true. One enabled placement
        // is enough to load it.
        if (!(AppConfig.getInstance().getBoolean("disable_gallery_inter_add_to_album"))
            || !(AppConfig.getInstance().getBoolean("disable_gallery_inter_wallpaper"))
        ) {
            interLoadManager.loadInter(null)
        }

        // On large screens the picker starts open.
        viewModel.isPickerOpen = isLargeScreen()

        // Only on a fresh start. After recreation the fragment manager restores the previous
        // fragment, and replacing it here would reset the user's place.
        if (savedInstanceState == null) {
            showDefaultFragment()
        }
        setupBottomNav()
        setupTabView()
        observeFlows()
        registerMediaObserver()
        registerTrashReceiver(this, trashChangeReceiver)
        scheduleOldFileCleanup()
    }

    private fun scheduleOldFileCleanup() {
        // The cutoff 2592000000 ms is 30 × 86,400,000 ms. A file modified 31 days ago is
        // 2,678,400,000 ms old and is included, while one modified 29 days ago is not. The service
        // is started even when the list is empty.
        lifecycleScope.launch {
            // Files last modified at least 30 days ago
            val files = loadTrashFiles()
                .filter { (System.currentTimeMillis() - it.lastModified()) >= 2592000000L }
                .map { it.path }
            val intent = Intent("action_delete_from_internal")
            intent.setClass(this@GalleryActivity, DeleteService::class.java)
            intent.putExtra("extra_uri", files.toTypedArray())
            // Suspends once so other pending work on the main dispatcher can run before the
            // service is started.
            yield()
            startService(intent)
        }
    }


    /**
     * Gallery type 4 uses the large collapsible native ad and type 5 the small one. Ads are placed
     * relative to the bottom nav and the selection bar. Any other type loads nothing and marks ads
     * as hidden in the view model.
     */
    private fun updateBannerAds() {
        val galleryType = getGalleryType()
        if (galleryType == 4 || galleryType == 5) {
            loadNativeAds(
                binding.bannerAdsContainer,
                if (galleryType == 4) NativeAdType.NATIVE_COLLAPSE else NativeAdType.NATIVE_COLLAPSE_SMALL,
                AdStyle.NativeAdStyle,
                anchorViews = listOf(
                    binding.bottomNav,
                    binding.bottomSelection.root
                )
            )
            viewModel.adsVisible.value = true
        } else {
            viewModel.adsVisible.value = false
        }
    }

    private fun setupBottomNav() {
        binding.bottomNav.apply {
            setTextSize(resources.getDimensionPixelSize(Dimens.textSize))
            setDrawableSize(resources.getDimensionPixelSize(Dimens.drawableSize))
            resources.getDimensionPixelSize(DimenRes.itemPadding).let {
                setItemPadding(intArrayOf(it, it, it, it))
            }
            // Index 0 holds the selected color and index 1 the unselected color.
            colors[0] = getColor(Colors.selected)
            colors[1] = getColor(Colors.unselected)
            // Restores the highlighted item from the view model so it survives recreation.
            setSelectedIndex(viewModel.selectedTabFlow.value)
            listItems = listOf(
                BottomNavView.MenuItem(
                    getString(Strings.library),
                    ContextCompat.getDrawable(this@GalleryActivity, DialogIcons.library)!!
                ) { _, _ ->
                    viewModel.setColumnCount(0)
                    // Library shows again the fragment for the selected tab. With no selected tab,
                    // the container is left unchanged.
                    binding.tabView.selectedView?.let {
                        switchFragment(it.id)
                    }
                },
                BottomNavView.MenuItem(
                    getString(Strings.forYou),
                    ContextCompat.getDrawable(this@GalleryActivity, DialogIcons.forYou)!!
                ) { _, _ ->
                    viewModel.setColumnCount(1)
                    val fragManager = supportFragmentManager
                    fragManager.beginTransaction()
                        .replace(GalleryIds.containerId, ForYouFragment::class.java, null)
                        .commit()
                    // commit() is asynchronous, so this list still holds the fragment being
                    // replaced. Loading and the filter are reset only when leaving the day grid.
                    fragManager.fragments.firstOrNull()?.let {
                        if (it::class.java == GalleryDayFragment::class.java) {
                            viewModel.setLoading(true)
                            viewModel.setFilter(AlbumKind.Idle)
                        }
                    }
                },
                BottomNavView.MenuItem(
                    getString(Strings.album),
                    ContextCompat.getDrawable(this@GalleryActivity, DialogIcons.album)!!
                ) { _, _ ->
                    viewModel.setColumnCount(2)
                    // The album item replaces the container directly and leaves the loading state
                    // and filter untouched.
                    supportFragmentManager.beginTransaction()
                        .replace(GalleryIds.containerId, AlbumListFragment::class.java, null)
                        .commit()
                }
            )
        }
    }

    private fun showDefaultFragment() {
        supportFragmentManager.beginTransaction()
            .replace(GalleryIds.containerId, GalleryDayFragment::class.java, null)
            .commit()
    }

    private fun observeFlows() {
        lifecycleScope.launch {
            // collectLatest drops stale emissions. While loading is true both tab bars are
            // visible, and otherwise both are removed from layout.
            viewModel.loadingFlow.collectLatest {
                binding.tabView.visibility = if (it) View.VISIBLE else View.GONE
                binding.constraintTabView.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
            viewModel.albumsFlow.collectLatest {
                // Each albums emission becomes an animated scroll target for the tab view.
                binding.tabView.scrollTo(it, true)
            }
        }
    }

    private fun setupTabView() {
        // On large screens the tab view is a fixed-width sidebar, and otherwise it spans the full
        // width.
        binding.tabView.layoutParams = binding.tabView.layoutParams.apply {
            width = if (isLargeScreen()) {
                resources.getDimensionPixelSize(Dimens.sidebarWidth)
            } else ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Restores the previous scroll position without animation.
        binding.tabView.scrollTo(viewModel.scrollFlow.value, false)
        binding.tabView.setOnTabSelected { tabItem ->
            switchFragment(tabItem.id)
        }
    }

    /**
     * Maps a tab id to a fragment class and a span count: year is 0, month is 1, day is 2. Only
     * the day tab passes is_grid_all. Loading and the filter are reset for every id, including
     * unknown ones. The container is replaced only when the class differs, so choosing Day while
     * GalleryDayFragment is shown just resets state.
     */
    private fun switchFragment(id: Int) {
        val fragManager = supportFragmentManager
        val currentFragment = fragManager.fragments.firstOrNull()
        val args = Bundle()

        val newFragment = when (id) {
            GalleryIds.yearTab -> {
                viewModel.setSpanCount(0)
                YearGalleryFragment::class.java
            }
            GalleryIds.monthTab -> {
                viewModel.setSpanCount(1)
                GalleryMonthFragment::class.java
            }
            GalleryIds.dayTab -> {
                viewModel.setSpanCount(2)
                args.putBoolean("is_grid_all", true)
                GalleryDayFragment::class.java
            }
            else -> null
        }
        viewModel.setLoading(true)
        viewModel.setFilter(AlbumKind.Idle)

        if (currentFragment != null && newFragment != null && currentFragment::class.java != newFragment) {
            fragManager.beginTransaction().apply {
                // If no animation pair exists for this fragment pair, the default transaction
                // animations are used.
                TransitionUtils.transitionAnimsFor(currentFragment, newFragment)?.let {
                    setCustomAnimations(it.first, it.second)
                }
                replace(GalleryIds.containerId, newFragment, args)
                commit()
            }
        }
    }

    /**
     * Video visibility follows the permission. When permission is granted on Android S or later
     * without manage-all-media access, and the repository still allows asking, the confirmation
     * runs first and the banner loads in its callback. Otherwise the banner loads at once.
     */
    override fun onPermissionStateChanged(hasPermission: Boolean) {
        viewModel.setShowVideos(hasPermission)
        if (hasPermission) {
            if (isSOrLater && !canManageAllMedia() && GalleryRepository.getInstance(this).canRequestMediaManage()) {
                confirmMediaAccess(supportFragmentManager){
                    updateBannerAds()
                }
            } else {
                updateBannerAds()
            }
        }
    }

    /**
     * Reloads albums now that media can be queried, and enables videos.
     */
    override fun onPermissionsGranted() {
        viewModel.refreshAlbums()
        viewModel.setShowVideos(true)
    }

    /**
     * Uses the same confirmation-or-banner choice as onPermissionStateChanged, but runs it
     * whatever the permission result was.
     */
    override fun onPermissionRequestFinished() {
        if (isSOrLater && !canManageAllMedia() && GalleryRepository.getInstance(this).canRequestMediaManage()) {
            confirmMediaAccess(supportFragmentManager){
                updateBannerAds()
            }
        } else {
            updateBannerAds()
        }
    }

    override fun onBackPressed() {
        val topFragment = supportFragmentManager.fragments.firstOrNull()
        // A top fragment implementing BackPressHandler can consume the press by returning true.
        // Otherwise default back handling runs.
        if (topFragment is BackPressHandler && topFragment.onBackPressed()) {
            return
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        contentResolver.unregisterContentObserver(contentObserver)
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(
                trashChangeReceiver
            )
    }

    override fun onResume() {
        super.onResume()
        // Preloads the interstitial for the all_photo placement on every resume.
        interLoadManager.preloadAd("all_photo")
    }

    fun registerMediaObserver() {
        // One observer serves both collections. Its handler uses the main looper, so onChange runs
        // on the main thread, where it reloads albums and clears any album selection.
        contentObserver = object : ContentObserver(Handler(mainLooper)) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                viewModel.refreshAlbums()
                viewModel.clearAlbumSelection()
            }
        }
        // Passing true also reports changes to individual item URIs under each collection, not
        // just to the collection URI itself.
        contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            contentObserver
        )
        contentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true,
            contentObserver
        )
        // Every new results emission prunes the selection so that it keeps only items still
        // present.
        lifecycleScope.launch {
            viewModel.resultsFlow.collectLatest {
                viewModel.pruneSelection()
            }
        }
    }
}
