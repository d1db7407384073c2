package com.lanrivio.iosgallery.lib.edit

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanrivio.common.viewlib.view.ValueProgressView
import app.filter.EditorTab
import app.filter.Properties
import gallery.R
import util.ResourceLoader

internal fun invokeTyped(activity: EditPhotoActivity, pair: Pair<Properties, EditorTab>) {
    val binding = activity.binding
    // Cleared first so switching tabs never stacks old option views.
    binding.optionsContainer.removeAllViews()
    binding.titleText.text = pair.second.name
    // Only ADJUST and FILTERS build options; other tabs leave the container empty and panel
    // visibility unchanged.
    if (pair.second == EditorTab.ADJUST) {
        binding.optionsPanel.visibility = View.VISIBLE
        (binding.optionsContainer.layoutParams as FrameLayout.LayoutParams).gravity =
            Gravity.START
        pair.first.adjustProperties.forEachIndexed { i, d ->
            val view = activity.layoutInflater
                .inflate(R.layout.item_value_progress, binding.optionsContainer, false) as ValueProgressView
            view.color
            view.setValue(d.value)
            view.setDrawable(ResourceLoader.getDrawable(activity, d.drawableRes))
            view.setOnClickListener {
                // Posts the index with the property, e.g. tapping the third item posts 2 to d.
                activity.viewModel.selection.value = i to d
            }
            binding.optionsContainer.addView(view)
        }
    } else if (pair.second == EditorTab.FILTERS) {
        binding.optionsPanel.visibility = View.VISIBLE
        (binding.optionsContainer.layoutParams as FrameLayout.LayoutParams).gravity =
            Gravity.START
        pair.first.filterProperties.forEachIndexed { i, d ->
            val view = activity.layoutInflater
                .inflate(R.layout.item_filter, binding.optionsContainer, false) as ImageView
            view.setImageResource(d.drawableRes)
            view.setOnClickListener {
                // Set before selection is posted, so observers already see the chosen filter.
                pair.first.selectingFilter = d
                activity.viewModel.selection.value = i to d
            }
            binding.optionsContainer.addView(view)
        }
    }
}
