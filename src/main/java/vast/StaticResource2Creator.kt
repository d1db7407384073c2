package vast

import android.os.Parcel
import android.os.Parcelable

class StaticResource2Creator : Parcelable.Creator<StaticResource2> {
    /**
     * Reads two strings, either of which may be null, in constructor order.
     */
    override fun createFromParcel(parcel: Parcel) =
        StaticResource2(
            parcel.readString(),
            parcel.readString()!!,
        )

    override fun newArray(size: Int) = arrayOfNulls<StaticResource2>(size)
}
