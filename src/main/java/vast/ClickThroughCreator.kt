/*
 * Rebuilds ClickThrough objects from a Parcel and allocates empty ClickThrough arrays for
 * Parcelable.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * A necessary part of Parcelable. Please use [ClickThrough]
 */
class ClickThroughCreator : Parcelable.Creator<ClickThrough> {
    override fun createFromParcel(parcel: Parcel): ClickThrough {
        // Reads id, then url; a null url makes the !! throw.
        return ClickThrough(
            id = parcel.readString(),
            url = parcel.readString()!!,
        )
    }

    override fun newArray(size: Int): Array<ClickThrough?> {
        return arrayOfNulls(size)
    }
}
