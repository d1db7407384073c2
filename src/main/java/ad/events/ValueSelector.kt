/*
 * Yields a media file's bitrate, or zero when the bitrate is missing.
 */
package ad.events

import vast.MediaFile

class ValueSelector : (MediaFile) -> Int {
    companion object {
        val instance = ValueSelector()
    }

    override fun invoke(p1: MediaFile): Int {
        return p1.bitrate ?: 0
    }

}
