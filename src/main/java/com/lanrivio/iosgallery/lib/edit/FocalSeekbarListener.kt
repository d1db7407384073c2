/*
 * Reacts to the text-size seekbar. Each settled value is mirrored on the bound seekbar, saved as
 * the text size, and applied to the text panel's field when that panel is open.
 */
package com.lanrivio.iosgallery.lib.edit

import com.lanrivio.common.viewlib.view.FocalSeekbarView
import gallery.R
import viewbinding.TextPanelBinding

class FocalSeekbarListener(
    private val binding: TextPanelBinding,
    private val activity: EditPhotoActivity
) : FocalSeekbarView.OnChangeListener {

    /**
     * Drag and commit events change nothing here.
     */
    override fun onValueDrag(value: Int) {
    }

    override fun onValueChanged(value: Int) {
        binding.seekbar.value = value
        activity.viewModel.settings.textSize = value
        activity.editor?.toolPanel?.view?.let { panelView ->
            if (panelView.id == R.id.text_panel_container) {
                activity.viewModel.settings.applyTextStyle(panelView.findViewById(R.id.tvPhotoEditorText))
            }
        }
    }

    override fun onValueCommitted(value: Int) {
    }
}
