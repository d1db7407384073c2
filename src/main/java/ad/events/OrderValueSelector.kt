/*
 * Sort key returning a media file's bitrate, with 0 when the bitrate is missing.
 */
package ad.events

import vast.MediaFile

class OrderValueSelector : (MediaFile) -> Int {
    override fun invoke(mediaFile: MediaFile): Int {
        return mediaFile.bitrate ?: 0
    }

    companion object {
        val INSTANCE = OrderValueSelector()
    }
}
