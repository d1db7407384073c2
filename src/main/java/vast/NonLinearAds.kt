/*
 * Groups a creative's non-linear ads with their tracking events and parcels both lists through
 * ListWriter, non-linears first, with each element writing itself.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

data class NonLinearAds(
    val nonLinears: List<NonLinear>,
    val trackingEvents: List<TrackingEvent>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NonLinearAds> = NonLinearAdsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        for (i in ListWriter(nonLinears, out)) i.writeToParcel(out, flags)
        for (i in ListWriter(trackingEvents, out)) i.writeToParcel(out, flags)
    }
}
