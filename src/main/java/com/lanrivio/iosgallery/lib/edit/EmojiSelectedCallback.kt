/*
 * Forwards a chosen emoji string to the editor; without an editor, nothing happens.
 */
package com.lanrivio.iosgallery.lib.edit

class EmojiSelectedCallback(private val activity: EditPhotoActivity) {
    fun onEmojiSelected(selectedEmoji: String) {
        activity.editor?.addEmoji(selectedEmoji)
    }
}
