/*
 * Ranks a media file by its type's value in orderMap; unlisted types rank last.
 */
package ad.events

import vast.MediaFile

class OrderComparator(
    val orderMap: LinkedHashMap<String?, Int>
) : (MediaFile) -> Int {
    override fun invoke(p1: MediaFile): Int {
        return orderMap[p1.type] ?: Int.MAX_VALUE
    }
}
