/*
 * Rebuilds CompanionAds by reading the CompanionRequired constant's name, then an item count, then
 * that many Companion records through Companion.CREATOR, so the writer must use this same order.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class CompanionAdsCreator : Parcelable.Creator<CompanionAds> {
    override fun createFromParcel(parcel: Parcel): CompanionAds {
        // valueOf throws if the stored name matches no constant.
        val required = CompanionRequired.valueOf(parcel.readString()!!)
        val sz = parcel.readInt()
        val items = ArrayList<Companion>(sz)
        var count = 0
        while (count != sz) {
            items.add(Companion.CREATOR.createFromParcel(parcel))
            count++
        }
        return CompanionAds(
            required = required,
            companions = items
        )
    }

    override fun newArray(size: Int): Array<CompanionAds?> = arrayOfNulls(size)
}
