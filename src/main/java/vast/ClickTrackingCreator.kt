/*
 * Rebuilds a ClickTracking from a parcel by reading two strings in order; a null second string
 * makes !! throw.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class ClickTrackingCreator : Parcelable.Creator<ClickTracking> {
    override fun createFromParcel(parcel: Parcel) =
        ClickTracking(
            parcel.readString(),
            parcel.readString()!!,
        )

    override fun newArray(size: Int) = arrayOfNulls<ClickTracking>(size)
}
