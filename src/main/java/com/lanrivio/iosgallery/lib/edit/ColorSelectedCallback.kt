/*
 * Applies a picked text colour to the swatch, the stored text settings and, if it is open, the
 * text panel.
 */
package com.lanrivio.iosgallery.lib.edit

import android.content.res.ColorStateList
import gallery.R
import viewbinding.TextPanelBinding

class ColorSelectedCallback(
    private val binding: TextPanelBinding,
    private val activity: EditPhotoActivity
) {
    fun applyColor(color: Int) {
        binding.colorSwatch.backgroundTintList = ColorStateList.valueOf(color)
        activity.viewModel.settings.textColor = color
        // If another panel is open, or none is, only the stored colour changes.
        activity.editor?.toolPanel?.view?.let { panelView ->
            if (panelView.id == R.id.text_panel_container) {
                activity.viewModel.settings.applyTextStyle(panelView.findViewById(R.id.tvPhotoEditorText))
            }
        }
    }
}
