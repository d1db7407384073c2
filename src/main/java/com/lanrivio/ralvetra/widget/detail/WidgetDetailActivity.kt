/*
 * Shows one widget's detail with a grid of suggested widgets, fed by a WidgetDetailViewModel built
 * lazily from the intent's widget id and size key plus the launcher's widget list count. Two
 * collectors started in onCreate drive the screen: the paging flow fills ThemeAdapter, and the
 * load state flow toggles the progress bar, the Apply button and the result toasts. Apply either
 * returns the id to the caller or asks the view model to save, and the outcome of the save comes
 * back through the load state.
 */
package com.lanrivio.ralvetra.widget.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.callback.BaseActivity
import app.config2.getWidgetListCount
import app.databinding.LottieRecyclerBinding
import app.iconpreview.PreviewStatus
import app.tabs.ThemeAdapter
import app.wallpaper.util.submitData
import app.widgetdetail.WidgetDetailViewModel
import com.lanrivio.ralvetra.view.applySystemBarPadding
import com.lanrivio.ralvetra.view.setupScreen
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.pritebex.fastlauncher.R.string as AppStrings

/**
 * One widget of the catalogue: its preview, details and the suggested widgets, with Apply, which
 * saves the widget and adds it to the launcher. Extras: `extra_widget_id`; `extra_widget_size`
 * (the suggestions' size); with `extra_widget_select` the caller picks a widget: Apply returns its
 * id (`extra_widget_id`) instead. A tap on a suggestion opens its own detail screen.
 */
class WidgetDetailActivity : BaseActivity() {
    private lateinit var binding: LottieRecyclerBinding

    /**
     * Zero when the extra is absent; the view model and the self-tap check in openWidget both use
     * this value.
     */
    private val widgetId by lazy { intent.getIntExtra("extra_widget_id", 0) }
    private val selectMode by lazy { intent.getBooleanExtra("extra_widget_select", false) }

    private val viewModel: WidgetDetailViewModel by viewModels {
        viewModelFactory {
            initializer {
                WidgetDetailViewModel(
                    applicationContext, widgetId, widgetSize = getWidgetListCount(),
                    widgetKey = intent.getStringExtra("extra_widget_size"),
                )
            }
        }
    }

    /**
     * Suggestion taps arrive with a nullable id, and a null id opens nothing.
     */
    private val adapter = ThemeAdapter(null) { id: Int? -> id?.let(::openWidget) }

    override fun getScreen(): String = "widget_detail"

    override fun getContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LottieRecyclerBinding.inflate(layoutInflater, window.decorView as ViewGroup, false)
        setContentView(binding.root)
        setupScreen()
        binding.root.applySystemBarPadding()
        binding.btnBack.setOnClickListener { finish() }
        binding.btnShare.visibility = View.GONE
        // The grid's column count comes from the same getWidgetListCount call that sizes the view
        // model's pages.
        binding.recyclerView.layoutManager = GridLayoutManager(this, getWidgetListCount())
        binding.recyclerView.adapter = adapter
        binding.apply.setOnClickListener { onApply() }
        // collectLatest cancels an unfinished submit when newer data arrives, so only the latest
        // page set is submitted.
        lifecycleScope.launch { viewModel.widgetFlow.collectLatest { adapter.submitData(it) } }
        lifecycleScope.launch { viewModel.getLoadStateFlow().collectLatest(::showStatus) }
    }

    private fun onApply() {
        if (selectMode) {
            setResult(RESULT_OK, Intent().putExtra("extra_widget_id", widgetId))
            finish()
        } else {
            viewModel.saveAndApply()
        }
    }

    private fun showStatus(status: PreviewStatus) {
        // While LOADING the progress shows and Apply is disabled, so a second tap cannot start
        // another save; only the two result states show a toast and reset the load state, and any
        // other state returns before the reset.
        binding.progressItem.visibility = if (status == PreviewStatus.LOADING) View.VISIBLE else View.GONE
        binding.apply.isEnabled = status != PreviewStatus.LOADING
        when (status) {
            PreviewStatus.SUCCESS_SAVE_AND_APPLY -> Toast.makeText(this, AppStrings.save_success, Toast.LENGTH_SHORT).show()
            PreviewStatus.FAILED -> Toast.makeText(this, AppStrings.save_failed, Toast.LENGTH_SHORT).show()
            else -> return
        }
        viewModel.resetLoadState()
    }

    private fun openWidget(id: Int) {
        if (id == widgetId) return
        // putExtras copies every extra of this screen, the select flag and suggestion size
        // included, and then the new id overrides extra_widget_id.
        val next = Intent(this, WidgetDetailActivity::class.java).putExtras(intent).putExtra("extra_widget_id", id)
        // In select mode the new screen answers this screen's caller directly, and this one
        // finishes so Back does not return to the earlier widget; outside select mode this screen
        // stays on the back stack.
        if (selectMode) next.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(next)
        if (selectMode) finish()
    }
}
