/*
 * Rebuilds a LinearAd from a parcel. Skip offset may be null but duration must not be. Ad
 * parameters and video clicks each follow a zero-means-absent flag. Media files have no flag, and
 * icons and tracking events are count-prefixed lists.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class LinearAdCreator : Parcelable.Creator<LinearAd> {
    /**
     * Fields are read strictly in write order. A misread flag or count shifts every later read.
     */
    override fun createFromParcel(parcel: Parcel) =
        LinearAd(
            skipOffset = parcel.readString(),
            duration = parcel.readString()!!,
            adParameters = if (parcel.readInt() == 0) null else AdParameters.CREATOR.createFromParcel(parcel),
            mediaFiles = MediaFiles.CREATOR.createFromParcel(parcel),
            videoClicks = if (parcel.readInt() != 0) VideoClicks.CREATOR.createFromParcel(parcel) else null,
            icons = List(parcel.readInt()) { Icon.CREATOR.createFromParcel(parcel) },
            trackingEvents = List(parcel.readInt()) { TrackingEvent.CREATOR.createFromParcel(parcel) },
        )

    override fun newArray(size: Int) = arrayOfNulls<LinearAd>(size)
}
