/*
 * Handles the scale seekbar: each settled value updates the row's progress view and sets the same
 * scale, as a float, on the shape processor and on the editor if there is one.
 */
package com.lanrivio.iosgallery.lib.edit

import com.lanrivio.common.viewlib.view.FocalSeekbarView
import app.viewbinding.SeekbarRowBinding

class ScaleSeekbarListener(
    private val binding: SeekbarRowBinding,
    private val activity: EditPhotoActivity
) : FocalSeekbarView.OnChangeListener {

    override fun onValueDrag(value: Int) {
    }

    override fun onValueChanged(value: Int) {
        binding.valueProgress.value = value
        activity.viewModel.shapeProcessor.setScale(value.toFloat())
        activity.editor?.setScale(value.toFloat())
    }

    override fun onValueCommitted(value: Int) {
    }
}
