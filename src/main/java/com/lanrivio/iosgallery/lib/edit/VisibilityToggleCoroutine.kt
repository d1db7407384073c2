/*
 * Toggles tool mode. Showing the tool panel hides the main toolbar and the editing buttons; hiding
 * it restores them and the tool's title.
 */
package com.lanrivio.iosgallery.lib.edit

import android.view.View
import gallery.R

internal fun invokeWithVisibility(activity: EditPhotoActivity, visible: Boolean) {
    val binding = activity.binding
    if (visible) {
        binding.toolPanel.visibility = View.VISIBLE
        binding.mainToolbar.visibility = View.GONE
        // INVISIBLE rather than GONE keeps these views' space, so the layout doesn't shift while
        // they are hidden.
        binding.undoButton.visibility = View.INVISIBLE
        binding.optionsPanel.visibility = View.INVISIBLE
        binding.doneButton.visibility = View.INVISIBLE
        binding.titleText.text = activity.getString(R.string.tool_mode_title)
        binding.closePanelButton.visibility = View.VISIBLE
        activity.switchToolPanel(0)
        activity.editor?.setInteractive(true)
    } else {
        binding.toolPanel.visibility = View.GONE
        binding.mainToolbar.visibility = View.VISIBLE
        binding.undoButton.visibility = View.VISIBLE
        binding.optionsPanel.visibility = View.VISIBLE
        binding.doneButton.visibility = View.VISIBLE
        // The title goes back to the current tool's name, read from the view model at this moment.
        binding.titleText.text = activity.viewModel.tool.value.name
        binding.closePanelButton.visibility = View.GONE
        activity.switchToolPanel(-1)
        activity.editor?.setInteractive(false)
    }
}
