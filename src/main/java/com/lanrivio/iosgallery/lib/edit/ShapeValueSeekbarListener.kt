/*
 * Sends each changed seekbar value, as a float, to both the view model's shape adjuster and the
 * activity's editor, while drag and commit events are ignored.
 */
package com.lanrivio.iosgallery.lib.edit

import com.lanrivio.common.viewlib.view.FocalSeekbarView

class ShapeValueSeekbarListener internal constructor(private val activity: EditPhotoActivity) : FocalSeekbarView.OnChangeListener {

    override fun onValueDrag(value: Int) {
    }

    override fun onValueChanged(value: Int) {
        activity.viewModel.shapeAdjuster().setAdjustValue(value.toFloat())
        activity.editor?.setShapeValue(value.toFloat())
    }

    override fun onValueCommitted(value: Int) {
    }
}
