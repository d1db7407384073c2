/*
 * Sort key for a media file: its type's order from the map, unlisted types sorting last.
 */
package ad.events

import vast.MediaFile

class OrderLookupFunction(
    private val orderByCode: Map<String,Int>
) : (MediaFile) -> Int {
    override fun invoke(mediaFile: MediaFile): Int {
        return orderByCode[mediaFile.type] ?: Int.MAX_VALUE
    }
}
