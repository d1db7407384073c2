/*
 * Rebuilds an Advertiser from a parcel by reading name then id, the order InLineAd writes them; a
 * null name throws.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

internal class AdvertiserCreator : Parcelable.Creator<Advertiser> {
    override fun newArray(size: Int): Array<Advertiser?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): Advertiser {
        return Advertiser(
            name = parcel.readString()!!,
            id = parcel.readString()
        )
    }
}
