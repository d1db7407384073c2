/*
 * Fills the adjust container with one tappable view per property of the current tab:
 * value-progress rows for adjustments and image tiles for filters. Each call first clears the
 * container, so calling it again replaces the views rather than adding to them. A tap posts the
 * item's index and property to the view model's selectedProperty.
 */
package com.lanrivio.iosgallery.lib.edit

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanrivio.common.viewlib.view.ValueProgressView
import app.filter.Properties
import app.imageeditor.adjustItems
import app.imageeditor.filterItems
import gallery.R
import model.EditMode
import resources.ResourceLoader

internal fun showOptionsList(activity: EditPhotoActivity, pair: Pair<Properties, EditMode>) {
    val binding = activity.binding
    // The container is cleared even for tabs that build nothing, so options from a previous tab
    // never stay behind.
    binding.adjustValueContainer.removeAllViews()
    // Only ADJUST and FILTERS build options; other tabs leave the container empty and panel
    // visibility unchanged. The tab's name shows as the selected item of adjustNav.
    if (pair.second == EditMode.ADJUST) {
        binding.adjustValueContainer.visibility = View.VISIBLE
        (binding.adjustValueContainer.layoutParams as FrameLayout.LayoutParams).gravity =
            Gravity.START
        pair.first.adjustItems.forEachIndexed { i, property ->
            val view = activity.layoutInflater
                .inflate(R.layout.item_value_progress, binding.adjustValueContainer, false) as ValueProgressView
            view.color
            view.setValue(property.value)
            view.drawable = ResourceLoader.getDrawable(activity, property.drawableRes)
            view.setOnClickListener {
                // Posts the index with the property, e.g. tapping the third item posts 2 with its property.
                activity.viewModel.selectedProperty.value = i to property
            }
            // The view is inflated with attachToRoot false, so this addView is the only place it
            // joins the container, in property order.
            binding.adjustValueContainer.addView(view)
        }
    } else if (pair.second == EditMode.FILTERS) {
        binding.adjustValueContainer.visibility = View.VISIBLE
        (binding.adjustValueContainer.layoutParams as FrameLayout.LayoutParams).gravity =
            Gravity.START
        pair.first.filterItems.forEachIndexed { i, property ->
            val view = activity.layoutInflater
                .inflate(R.layout.item_filter, binding.adjustValueContainer, false) as ImageView
            view.setImageResource(property.drawableRes)
            view.setOnClickListener {
                // The filter is recorded on the shared properties before the selection is posted,
                // so it is already set when selectedProperty changes.
                pair.first.selectingFilter = property
                activity.viewModel.selectedProperty.value = i to property
            }
            binding.adjustValueContainer.addView(view)
        }
    }
}
