/*
 * Rebuilds an AdSystem from a parcel by reading two strings in order; a null first string makes !!
 * throw.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class AdSystemCreator : Parcelable.Creator<AdSystem> {
    override fun createFromParcel(parcel: Parcel) =
        AdSystem(
            parcel.readString()!!,
            parcel.readString(),
        )

    override fun newArray(size: Int) = arrayOfNulls<AdSystem>(size)
}
