package com.lanrivio.iosgallery.lib.edit

import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import app.filter.Property2
import com.lanrivio.common.viewlib.view.ValueProgressView
import com.pritebex.fastlauncher.R.drawable as DialogIcons

/**
 * State updater for adjust slider and tools.
 */
internal class SliderStateUpdater(private val activity: EditPhotoActivity) {

    /**
     * pair.first is the index of the selected child in toolsLayout and pair.second the property
     * shown on the slider; a null pair only hides the label.
     */
    suspend fun runWithPair(pair: Pair<Int, Property2>?) {
        if (pair != null) {
            val binding = activity.binding
            binding.focalSeekbar.min  = pair.second.getMinValue()
            binding.focalSeekbar.max  = pair.second.getMaxValue()
            binding.label.text = pair.second.getName()
            binding.label.visibility = View.VISIBLE
            binding.focalSeekbar.value = pair.second.getValue()
            // When min equals max there is nothing to adjust, so the slider is hidden; INVISIBLE
            // still keeps its layout space.
            if(pair.second.getMinValue() - pair.second.getMaxValue() == 0F){
                binding.focalSeekbar.visibility = View.INVISIBLE
            }
            else {
                binding.focalSeekbar.visibility = View.VISIBLE
            }
            // Only the child at pair.first is highlighted; every other child loses its background
            // and is dimmed, 0.3 for value views and 0.6 for icons.
            for (i in 0 until binding.toolsLayout.childCount) {
                val child = binding.toolsLayout.getChildAt(i)
                if (i == pair.first) {
                    child.setAlpha(1.0f)
                    if(child is ValueProgressView){
                        child.setDrawValue(true)
                        child.setValue(pair.second.getValue())
                    }
                    else if(child is ImageView)
                        child.background = AppCompatResources.getDrawable(activity, DialogIcons.selectedBackground)
                } else {
                    child.background = null
                    if(child is ValueProgressView){
                        child.setAlpha(0.3f)
                        child.setDrawValue(false)
                    }
                    else if(child is ImageView)
                        child.setAlpha(0.6f)
                }
            }
        } else {
            activity.binding.label.visibility = View.GONE
        }
    }
}
