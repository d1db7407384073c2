/*
 * Rebuilds a BlockedAdCategory from two strings read in write order; the first may be null, and a
 * null second throws.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class BlockedAdCategoryCreator : Parcelable.Creator<BlockedAdCategory> {
    override fun createFromParcel(parcel: Parcel): BlockedAdCategory = BlockedAdCategory(
        parcel.readString(),
        parcel.readString()!!,
    )
    override fun newArray(size: Int): Array<BlockedAdCategory?> = arrayOfNulls(size)
}
