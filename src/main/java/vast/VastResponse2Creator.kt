/*
 * Rebuilds a VastResponse2 from a parcel: a nullable version string, a count of ads and the ads
 * themselves, then another nullable string.
 */
package vast

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

class VastResponse2Creator : Parcelable.Creator<VastResponse2> {
    override fun createFromParcel(parcel: Parcel): VastResponse2 {
        val version = parcel.readString()
        val adsSize = parcel.readInt()
        val ads = ArrayList<VastAd>(adsSize)
        var index = 0
        // Stops once readInto returns the count, so a count of 0 reads no ads.
        while (index != adsSize) index = ListParcelHelper.readInto(parcelableCreator<VastAd>(), parcel, ads, index, 1)
        return VastResponse2(version, ads, parcel.readString())
    }

    override fun newArray(size: Int): Array<VastResponse2?> = arrayOfNulls(size)
}
