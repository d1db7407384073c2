/*
 * Decodes the stickers on the IO dispatcher, then hands them to the adapter back in the caller's
 * context.
 */
package com.lanrivio.iosgallery.lib.edit

import adapters.StickerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadStickersTask(activity: EditPhotoActivity, adapter: StickerAdapter) {
    adapter.setStickers(withContext(Dispatchers.IO) { loadStickers(activity) })
}
