/*
 * Shows the wallpapers of one collection in a paged grid. The view model is built lazily from the
 * intent extras, and its paging flow feeds the adapter. A tap opens the detail screen. In pick
 * mode that screen is launched for a result, and a returned uri becomes this screen's own result
 * before it closes.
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
import app.databinding.FontRecyclerBinding
import app.ui.viewholder.ThemeItemViewHolder
import app.wallpaper.collection.WallpaperCollectionViewModel
import app.wallpaper.items.ContentItem
import app.wallpaper.util.getListSpanCount
import app.wallpaper.util.refreshVisibleHolders
import app.wallpaper.util.submitItems
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.lanrivio.ralvetra.base.model.CollectionType
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperApi
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import wallpaper.adapter.WallpaperGridAdapter

/**
 * The wallpapers of one collection (extra_collection_id, extra_collection_name), or of one kind of
 * collection given by the ordinal extra_collection_type. Opened with ACTION_PICK_WALLPAPER, a picked
 * wallpaper comes back through resultLauncher and is returned as this screen's result.
 */
class WallpaperCollectionActivity : BaseActivity(), ThemeItemViewHolder.ItemSelectListener {
    override fun getContext(): Context = this
    /**
     * The screen name this BaseActivity reports.
     */
    override fun getScreen(): String = "wallpaper_collection"

    /**
     * The extras are read on first use of viewModel, in onCreate. A type ordinal outside
     * CollectionType.entries throws.
     */
    private val viewModel: WallpaperCollectionViewModel by viewModels {
        viewModelFactory {
            initializer {
                WallpaperCollectionViewModel(
                    appContext = applicationContext,
                    collectionId = intent.getIntExtra("extra_collection_id", -1),
                    collectionType = CollectionType.entries[
                        intent.getIntExtra("extra_collection_type", CollectionType.COLLECTION.ordinal)],
                    wallpaperRepository = WallpaperRepository(applicationContext, WallpaperApi.getApi())
                )
            }
        }
    }

    /**
     * This activity is both the lifecycle owner and the click listener.
     */
    private val adapter = WallpaperGridAdapter(lifecycleOwner = this, onWallpaperItemClick = this)
    private lateinit var binding: FontRecyclerBinding

    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // An OK result without a uri leaves this screen open with no result set.
            val uri: Uri = result.data?.data ?: return@registerForActivityResult
            setResult(RESULT_OK, Intent().apply { data = uri })
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FontRecyclerBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // Pads the root for the system bars.
        applySystemBarPadding(binding.root)
        binding.titleText.text = intent.getStringExtra("extra_collection_name").orEmpty()

        val spanCount = getListSpanCount()
        binding.wallpaperList.adapter = adapter
        binding.wallpaperList.layoutManager = GridLayoutManager(this, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Wallpaper cells take one column; every other item type fills the whole row.
                override fun getSpanSize(position: Int): Int = when (adapter.getItemViewType(position)) {
                    ContentItem.WallpaperItem().type -> 1
                    else -> spanCount
                }
            }
        }
        lifecycleScope.launch {
            // collectLatest drops work on an older page set once a newer one arrives.
            viewModel.pagingFlow.collectLatest { adapter.submitItems(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the visible holders each time the screen returns to the foreground.
        binding.wallpaperList.refreshVisibleHolders()
    }

    override fun onPositionSelected(position: Int) {
        val intent = Intent(this, WallpaperDetailActivity::class.java)
            .putExtra("extra_wallpaper_id", position)
        // Pick mode is passed on to the detail screen, so its picked uri comes back through
        // resultLauncher.
        if (this.intent.action == "ACTION_PICK_WALLPAPER") {
            intent.action = "ACTION_PICK_WALLPAPER"
            resultLauncher.launch(intent)
        } else {
            startActivity(intent)
        }
    }
}
