/*
 * Shows a paged grid of banner items of one kind (theme, icon pack or wallpaper), chosen by an int
 * extra, and opens the matching preview screen when an item is tapped. onCreate builds the views,
 * then collects the view model's paging state into a BannerAdapter and wires the list through
 * setupThemeList. Every preview screen is launched through one shared result launcher. A RESULT_OK
 * result that carries a true "extra_theme_data_changed" flag sets themeDataChanged. Leaving
 * through the header or system back returns RESULT_OK with that flag, so the caller learns whether
 * anything changed.
 */
package com.lanrivio.ralvetra.theme_pack.activity

import app.ads.callback.BaseActivity
import app.config2.dpToPxInt
import app.config2.isInterShownWhenBack
import app.config2.sendButtonClick
import app.databinding.ListFooterBinding
import app.decoration2.GridSpacingItemDecoration
import app.iconpreview.RemotePreviewAdapter
import app.theme2.FavoritesViewModel
import app.themepreview.ThemeViewHolder
import app.ralvetra.api.ThemeApi
import app.ui.isLargeScreen
import app.ui.viewholder.ThemeItemViewHolder
import app.wallpaper.util.getColumnCount
import app.wallpaper.util.dpToPxInt
import app.wallpaper.util.submitData
import com.lanrivio.ralvetra.view.launchActivityWithAds
import com.lanrivio.ralvetra.view.setupStatusBar
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.PagingData
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager
import com.lanrivio.ralvetra.core.R
import com.lanrivio.ralvetra.icon_studio.activity.IconRemotePreviewActivity
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeFavoriteType
import com.lanrivio.ralvetra.view.setupThemeList
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperApi
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperDetailActivity
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import gallery.tabs.BannerAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ads.provider.AppConfig

class ThemeBannerActivity : BaseActivity(), ThemeViewHolder.ThemeClickListener, ThemeItemViewHolder.WallpaperClickListener, RemotePreviewAdapter.ItemIconClickListener {

    companion object {
        /**
         * start and newIntent both just delegate to createIntent; none of them launches the
         * activity. The "type" extra is read in setupViews and "top_list" in the view model
         * factory.
         */
        fun start(context: Context, type: Int, list: String): Intent = createIntent(context, type, list)
        fun newIntent(context: Context, type: Int, list: String): Intent = createIntent(context, type, list)

        fun createIntent(context: Context, type: Int, list: String): Intent {
            val intent = Intent(context, ThemeBannerActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("top_list", list)
            return intent
        }
    }

    private lateinit var binding: ListFooterBinding
    private lateinit var adapter: BannerAdapter
    private var isLargeScreen = false
    /**
     * Lazy, so it captures isLargeScreen on first read; onCreate sets that field before setupViews
     * reads this. It sizes only the spacing decoration, while the layout manager takes its span
     * count from getColumnCount.
     */
    val columnCount: Int by lazy { if (isLargeScreen) 15 else 6 }
    private var itemDecoration: GridSpacingItemDecoration? = null

    private val viewModel: FavoritesViewModel by viewModels {
        viewModelFactory {
            initializer {
                // The "top_list" extra is passed as is, so the model gets null when the caller did
                // not set it.
                FavoritesViewModel(
                    applicationContext,
                    WallpaperApi.getApi(),
                    ThemeApi.createApi(),
                    intent?.getStringExtra("top_list")
                )
            }
        }
    }

    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // The OR keeps an earlier true. A null data intent or a missing extra counts as
                // false, so results reporting true then false leave the flag true.
                themeDataChanged = themeDataChanged || (data?.getBooleanExtra("extra_theme_data_changed", false) ?: false)
            }
        }

    /**
     * Set once any RESULT_OK result reports a change, and stays set after that. Other result
     * codes leave it as it was.
     */
    private var themeDataChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before setupViews runs, so the lazy columnCount sees the real screen size.
        isLargeScreen = isLargeScreen(this)
        super.onCreate(savedInstanceState)
        binding = ListFooterBinding.inflate(layoutInflater, null, false)
        setContentView(binding.getRoot())
        // Must precede observeThemes, which uses the lateinit adapter created here.
        setupViews()
        observeThemes()
        setupStatusBar()
        applySystemBarPadding(binding.getRoot())
    }

    /**
     * The result code is RESULT_OK even when nothing changed; only the boolean extra tells the
     * caller whether to reload.
     */
    private fun finishWithResult() {
        val resultIntent = Intent()
        resultIntent.putExtra("extra_theme_data_changed", themeDataChanged)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    private fun observeThemes() {
        lifecycleScope.launch {
            // collectLatest abandons handling of an older PagingData when a newer one is emitted,
            // and each emission is handed to the adapter.
            viewModel.state.collectLatest { data ->
                job?.cancel()
                job = null
                adapter.submitData(data)
            }
        }
        // The trailing lambda forwards an item id reported by the list setup to
        // viewModel.onItemChanged.
        setupThemeList(
            adapter,
            this,
            lifecycleScope,
            binding.progressItem,
            binding.noItemContainer,
            binding.wallpaperList,
            binding.noItemView,
            getString(R.string.core_favorite),
            R.drawable.core_banner,
            false,
            getScreen(),
            null
        ) { id: Long -> viewModel.onItemChanged(id) }
    }

    private fun setupViews() {
        // This title is always replaced by the exhaustive when below.
        binding.titleText.setText(R.string.core_setting_banner_title)

        // The extra must be a valid ordinal of ThemeFavoriteType or the entries lookup throws;
        // when it is absent, THEME is used. For example, 1 selects the second entry.
        val type = ThemeFavoriteType.entries[intent.getIntExtra("type", ThemeFavoriteType.THEME.ordinal)]
        when(type) {
            ThemeFavoriteType.THEME -> {binding.titleText.setText(getString(R.string.core_banner_theme))}
            ThemeFavoriteType.ICON_PACK -> {binding.titleText.setText(getString(R.string.core_banner_icon))}
            ThemeFavoriteType.WALLPAPER -> {binding.titleText.setText(getString(R.string.core_banner_wallpaper))}
        }

        viewModel.incubate(type)
        adapter = BannerAdapter(this, this, this)
        binding.wallpaperList.setAdapter(adapter)
        // Removes any decoration added earlier so spacing is not stacked; on the first call the
        // field is null and nothing is removed.
        this.itemDecoration?.let { binding.wallpaperList.removeItemDecoration(it) }
        val itemDecoration: GridSpacingItemDecoration = GridSpacingItemDecoration(this, this.columnCount, 0, spacing = 16.dpToPxInt(
            getContext()
        ))
        binding.wallpaperList.addItemDecoration(itemDecoration)
        this.itemDecoration = itemDecoration
        binding.wallpaperList.layoutManager = SafeGridLayoutManager(this, getColumnCount(getContext()))
        binding.noItemView.titleFont.setOnClickListener(View.OnClickListener { view: View? -> onRefreshClick(view) })
        binding.header.setOnClickListener(View.OnClickListener { view: View? -> onBackClick(view) })
        // Tied to this activity's lifecycle and enabled from the start, so system back always goes
        // through finishWithResult instead of a plain finish.
        this.onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishWithResult()
                }
            })
    }

    private fun onRefreshClick(view: View?) {
        adapter.refresh()
    }

    private fun onBackClick(view: View?) {
        this.sendButtonClick(getScreen(), "back")
        this.finishWithResult()
    }

    private var job: Job? = null

    override fun getContext(): Context {
        return this
    }

    override fun getScreen(): String {
        return "my_banner"
    }

    /**
     * These listener callbacks have empty bodies, so invoking them here has no effect.
     */
    override fun onTopThemeClicked() {
    }

    override fun onReset() {
    }

    /**
     * The theme id travels as "extra_theme_id"; its result comes back to resultLauncher, which may
     * set themeDataChanged.
     */
    override fun onThemeClicked(themeId: Int) {
        val intent = Intent(this, ThemePreviewActivity::class.java)
        intent.putExtra("extra_theme_id", themeId)
        // When isInterShownWhenBack is false, the launch goes through launchActivityWithAds with
        // the same launcher; otherwise it is launched directly.
        if (!AppConfig.getInstance().isInterShownWhenBack()) {
            launchActivityWithAds(resultLauncher, intent)
        } else {
            resultLauncher.launch(intent)
        }
    }

    override fun onIconClicked(id: Int, isServer: Boolean) {
        //handle icon click
        val intent = Intent(getContext(), IconRemotePreviewActivity::class.java)
        // The isServer flag is sent alongside the id so the preview knows where the icon comes
        // from.
        intent.putExtra("extra_id", id)
        intent.putExtra("extra_is_from_server", isServer)
        if (!AppConfig.getInstance().isInterShownWhenBack()) {
            launchActivityWithAds(resultLauncher, intent)
        } else {
            resultLauncher.launch(intent)
        }
    }

    override fun onRandomClicked() {
    }

    /**
     * Wallpaper taps open the detail screen with "extra_wallpaper_id", using the same launcher and
     * ad rule as the other item types.
     */
    override fun onPositionSelected(id: Int) {
        val intent = Intent(this, WallpaperDetailActivity::class.java)
        intent.putExtra("extra_wallpaper_id", id)
        if (!AppConfig.getInstance().isInterShownWhenBack()) {
            launchActivityWithAds(resultLauncher, intent)
        } else {
            resultLauncher.launch(intent)
        }
    }

    override fun onRefresh() {
    }


}
