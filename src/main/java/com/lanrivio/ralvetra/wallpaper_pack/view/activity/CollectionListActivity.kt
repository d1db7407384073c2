/*
 * Shows a paged list of collections: the view model's paging flow feeds a header adapter, and the
 * adapter's refresh load state switches the screen between a spinner, an error panel with a retry
 * toolbar, and the list. The view model is built by hand over a repository and the API client.
 * Each refresh outcome also sets a cursor value on the view model: 500 or 300 on failure, 0 on
 * success. When an activity started through the result launcher returns RESULT_OK with a Uri, that
 * Uri is passed back as this screen's own result and the screen closes.
 */
package com.lanrivio.ralvetra.wallpaper_pack.view.activity

import wallpaper.adapter.WallpaperHeaderAdapter
import app.config2.ScreenErrorReporter
import app.config2.ThemeEvents
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.callback.BaseActivity
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperApi
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import app.databinding.ListPanelBinding
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.wallpaper.util.createRotateAnimator
import app.wallpaper.util.submitItems
import com.lanrivio.ralvetra.view.applySystemBarPadding
import com.lanrivio.ralvetra.view.setupStatusBar
import com.lanrivio.ralvetra.view.setupScreen
import app.wallpaper.collection.CollectionPagingViewModel

class CollectionListActivity : BaseActivity() {
    override fun getContext(): Context = this
    override fun getScreen(): String {
        return "collection_list"
    }

    private lateinit var binding: ListPanelBinding
    /**
     * A factory is needed because the view model takes a repository argument, and viewModels keeps
     * the same instance across configuration changes.
     */
    private val viewModelHolder by viewModels<CollectionPagingViewModel> {
        viewModelFactory {
            initializer {
                CollectionPagingViewModel(
                    WallpaperRepository(
                        applicationContext,
                        WallpaperApi.getApi()
                    )
                )
            }
        }
    }

    private val pagingAdapter = WallpaperHeaderAdapter()

    /**
     * Lazy because binding is only set in onCreate, so the first use must come after inflation.
     */
    val progressAnimator by lazy {
        createRotateAnimator(this, binding.progressItem)
    }

    /**
     * Registered as a field so it exists before the activity starts. If the result is not OK or
     * carries no Uri, this screen stays open and sets no result.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data: Uri? = result.data?.data
        if (result.resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, Intent().apply {
                this.data = data
            })
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListPanelBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setupScreen()
        setupStatusBar()
        binding.root.applySystemBarPadding()

        binding.list.adapter = pagingAdapter
        binding.list.layoutManager = LinearLayoutManager(this)

        lifecycleScope.launch {
            // collectLatest drops an unfinished submission when newer PagingData arrives.
            viewModelHolder.pagingFlow.collectLatest {
                pagingAdapter.submitItems(it)
            }
        }
        binding.header.setOnClickListener {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            ThemeEvents.sendButtonClick(this, getScreen(), "back")
            finish()
        }
        lifecycleScope.launch {
            val reporter = ScreenErrorReporter(getScreen())
            // React to the refresh state of the paged list
            pagingAdapter.loadStateFlow.collectLatest { state ->
                when (val refresh = state.refresh) {
                    is LoadState.Loading -> {
                        // While loading, the list stays laid out but hidden, the spinner turns and
                        // the retry toolbar is removed.
                        reporter.allowRetry()
                        binding.progressItem.visibility = View.VISIBLE
                        progressAnimator.start()
                        binding.list.visibility = View.INVISIBLE
                        binding.errorContainer.visibility = View.VISIBLE
                        binding.toolbar.root.visibility = View.GONE
                    }

                    is LoadState.Error -> {
                        // Only a failed host lookup counts as offline, e.g. no network gives
                        // "load_failed_no_internet" and cursor 500. Any other error gives
                        // "load_failed" and 300.
                        if (refresh.error is UnknownHostException) {
                            reporter.reportError(getContext(), "load_failed_no_internet")
                            viewModelHolder.setCursor(500L)
                        } else {
                            reporter.reportError(getContext(), "load_failed")
                            viewModelHolder.setCursor(300L)
                        }
                        binding.progressItem.visibility = View.GONE
                        progressAnimator.start()
                        binding.list.visibility = View.INVISIBLE
                        binding.errorContainer.visibility = View.VISIBLE
                        binding.toolbar.root.visibility = View.VISIBLE
                        // The toolbar becomes visible at alpha 0, then fades in after 300 ms. If a
                        // new state arrives during the delay, collectLatest cancels this block and
                        // the fade never starts.
                        binding.toolbar.root.alpha = 0F
                        delay(300)
                        binding.toolbar.root.animate().alpha(1f).start()
                    }

                    is LoadState.NotLoading -> {
                        // On success the reporter is reset, the spinner stops, the list is shown
                        // and the cursor goes back to 0.
                        reporter.reset()
                        progressAnimator.cancel()
                        binding.list.visibility = View.VISIBLE
                        binding.errorContainer.visibility = View.GONE
                        viewModelHolder.setCursor(0L)
                    }
                }
            }
        }

        binding.toolbar.retryButton.setOnClickListener {
            // Paging retries the failed load, which emits Loading again and runs the first branch.
            pagingAdapter.retry()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the spinner animation when the screen is destroyed.
        progressAnimator.cancel()
    }
}
