/*
 * Rebuilds an AdServingId from a parcel by reading a non-null string, then an int, in that order.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class AdServingIdCreator : Parcelable.Creator<AdServingId> {
    override fun createFromParcel(parcel: Parcel): AdServingId = AdServingId(parcel.readString()!!, parcel.readInt())
    override fun newArray(size: Int): Array<AdServingId?> = arrayOfNulls(size)
}
