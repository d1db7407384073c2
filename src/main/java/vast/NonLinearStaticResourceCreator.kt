/*
 * Rebuilds a NonLinearStaticResource from a parcel by reading two strings in order. The first may
 * be null; a null second makes !! throw.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class NonLinearStaticResourceCreator : Parcelable.Creator<NonLinearStaticResource> {
    override fun createFromParcel(parcel: Parcel) =
        NonLinearStaticResource(
            parcel.readString(),
            parcel.readString()!!,
        )

    override fun newArray(size: Int) = arrayOfNulls<NonLinearStaticResource>(size)
}
