/*
 * Adds a chosen sticker bitmap to the editor; without an editor, nothing happens.
 */
package com.lanrivio.iosgallery.lib.edit

import android.graphics.Bitmap

class StickerSelectedCallback(private val activity: EditPhotoActivity) {
    fun onStickerSelected(selectedSticker: Bitmap) {
        activity.editor?.addSticker(selectedSticker)
    }
}
