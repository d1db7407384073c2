/*
 * Syncs the adjust slider and the row of adjust tools with a selected index and a Property2. The
 * seekbar takes the property's range and value. Then each child of adjustValueContainer is styled
 * as selected or unselected, and ValueProgressView and ImageView children are styled differently.
 */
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
     * pair.first is the index of the selected child in adjustValueContainer and pair.second the
     * property shown on the slider; a null pair leaves both as they are.
     */
    suspend fun runWithPair(pair: Pair<Int, Property2>?) {
        if (pair != null) {
            val binding = activity.binding
            binding.adjustSeekbar.min  = pair.second.minValue
            binding.adjustSeekbar.max  = pair.second.maxValue
            binding.adjustSeekbar.value = pair.second.value.toFloat()
            // A property with no range, such as minValue 0 and maxValue 0, hides the seekbar but
            // keeps its layout space, because INVISIBLE is used rather than GONE.
            if(pair.second.minValue - pair.second.maxValue == 0F){
                binding.adjustSeekbar.visibility = View.INVISIBLE
            }
            else {
                binding.adjustSeekbar.visibility = View.VISIBLE
            }
            // At most one index matches pair.first. If it lies outside 0 until childCount, every
            // child is dimmed and none draws a value.
            for (i in 0 until binding.adjustValueContainer.childCount) {
                val child = binding.adjustValueContainer.getChildAt(i)
                if (i == pair.first) {
                    child.setAlpha(1.0f)
                    if(child is ValueProgressView){
                        child.setDrawValue(true)
                        child.setValue(pair.second.value)
                    }
                    else if(child is ImageView)
                        child.background = AppCompatResources.getDrawable(activity, DialogIcons.selectedBackground)
                } else {
                    // The background is cleared on each unselected child, so an earlier highlight
                    // is removed. Children that are neither type keep their alpha.
                    child.background = null
                    if(child is ValueProgressView){
                        child.setAlpha(0.3f)
                        child.setDrawValue(false)
                    }
                    else if(child is ImageView)
                        child.setAlpha(0.6f)
                }
            }
        }
    }
}
