/*
 * Shows wallpapers in a grid whose items come from WallpaperListViewModel and are pushed into
 * WallpaperGridAdapter as the view model's stream emits. Loading, empty and retry views are wired
 * through setupThemeList. The grid's spacing decoration is rebuilt from the view model's page
 * info. Selecting an item opens WallpaperDetailActivity, and resultLauncher hands back a URI from
 * a launched activity as this screen's result.
 */
package com.lanrivio.ralvetra.wallpaper_pack.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.callback.BaseActivity
import app.config2.startIntent
import com.lanrivio.ralvetra.view.setupStatusBar
import com.lanrivio.ralvetra.view.setupScreen
import app.databinding.FontRecyclerBinding
import app.decoration2.GridSpacingItemDecoration
import app.ui.viewholder.ThemeItemViewHolder
import app.wallpaper.collection.WallpaperListViewModel
import app.wallpaper.items.ContentItem
import app.wallpaper.util.getListSpanCount
import app.wallpaper.util.refreshVisibleHolders
import app.wallpaper.util.submitItems
import com.lanrivio.ralvetra.base.model.CollectionType
import com.lanrivio.ralvetra.view.setupThemeList
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import wallpaper.adapter.WallpaperGridAdapter

class WallpaperListActivity : BaseActivity(), ThemeItemViewHolder.ItemSelectListener {
    override fun getContext(): Context = this
    override fun getScreen(): String = "wallpaper_list"

    /**
     * The view model gets applicationContext rather than the activity, so it does not hold this
     * activity while outliving it across configuration changes.
     */
    private val viewModel: WallpaperListViewModel by viewModels {
        viewModelFactory {
            initializer {
                WallpaperListViewModel(applicationContext)
            }
        }
    }

    /**
     * This activity is both lifecycle owner and click listener, so item selections arrive in
     * onPositionSelected.
     */
    private val adapter = WallpaperGridAdapter(
        lifecycleOwner = this,
        onWallpaperItemClick = this
    )
    /**
     * Assigned at the start of onCreate; onResume relies on that having run first.
     */
    private lateinit var binding: FontRecyclerBinding

    /**
     * Registered as a property initializer, before the activity is started, as
     * registerForActivityResult requires. Only RESULT_OK with a non-null data URI passes that URI
     * to the caller and finishes; otherwise the screen stays open.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {result ->
            if (result.resultCode == RESULT_OK) {
                val uri: Uri? = result.data?.data
                uri?.let { uri2 ->
                    val intent = Intent()
                    intent.data = uri2
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
    }

    /**
     * Null until pageInfoState first emits, then holds the decoration currently attached so it can
     * be removed.
     */
    private var decoration: GridSpacingItemDecoration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FontRecyclerBinding.inflate(layoutInflater,null,false)
        setContentView(binding.root)
        setupScreen()
        setupStatusBar()
        applySystemBarPadding(binding.root)
        // Computed once and shared by the layout manager and every decoration, so cell sizes and
        // spacing agree.
        val spanCount = getListSpanCount(this@WallpaperListActivity)
        binding.wallpaperList.setAdapter(adapter)

        // Wallpaper items take a single cell; every other item spans the whole row
        binding.wallpaperList.setLayoutManager(GridLayoutManager(this@WallpaperListActivity, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // With spanCount 3, wallpaper items take one cell each, three per row, while
                    // any other view type fills all three cells.
                    override fun getSpanSize(position: Int): Int = when (adapter.getItemViewType(position)) {
                        // A new WallpaperItem is built on each call just to read its type.
                        ContentItem.WallpaperItem().type -> 1
                        else -> spanCount
                    }
                }
            })

        binding.titleText.setOnClickListener{
            val intent = Intent(this@WallpaperListActivity, WallpaperCollectionActivity::class.java)
            // The collection type is sent as its ordinal, so reordering CollectionType changes
            // which collection the receiver opens.
            intent.putExtra("extra_collection_type", CollectionType.FAVORITE.ordinal)
            startActivity(intent)
        }
        // Retry reloads in the view model and also refreshes the adapter.
        binding.noItemView.titleFont.setOnClickListener{
            viewModel.loadWallpapers()
            adapter.refresh()
        }

        val scope = lifecycleScope

        // setRetryTime passes the retried position to the view model as a page number.
        adapter.setupThemeList(
            this@WallpaperListActivity, scope,
            binding.progressItem, binding.noItemContainer,
            binding.wallpaperList, binding.noItemView,
            setRetryTime = { position ->
                viewModel.setPage(position.toLong())
            },
            screen = getScreen(),
            loadingState = viewModel.loadingState
        )
        scope.launch {
            // collectLatest drops an unfinished submission when a newer list arrives.
            viewModel.wallpaperStream.collectLatest { adapter.submitItems(it) }
        }

        // Replace the spacing decoration whenever the page info changes
        scope.launch {
            // Only the second value of the page info pair feeds the decoration.
            viewModel.pageInfoState
                .collectLatest { pageInfo ->
                    decoration?.let {
                        // The old decoration is removed first so spacing does not stack.
                        binding.wallpaperList.removeItemDecoration(it)
                    }
                    val itemDecoration = GridSpacingItemDecoration(
                        context = this@WallpaperListActivity,
                        spanCount = spanCount,
                        pageInfo = pageInfo.second
                    )
                    binding.wallpaperList.addItemDecoration(itemDecoration)
                    decoration = itemDecoration
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds visible rows when returning to this screen.
        refreshVisibleHolders(binding.wallpaperList)
    }

    override fun onPositionSelected(position: Int) {
        val intent = Intent(this@WallpaperListActivity, WallpaperDetailActivity::class.java)
        // The selected adapter position is sent under the wallpaper id extra.
        intent.putExtra("extra_wallpaper_id", position)
        startIntent(this@WallpaperListActivity, intent)
    }
}
