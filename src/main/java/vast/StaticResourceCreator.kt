package vast

import android.os.Parcel
import android.os.Parcelable

class StaticResourceCreator : Parcelable.Creator<StaticResource> {
    /**
     * Reads two strings in the order they were written.
     */
    override fun createFromParcel(parcel: Parcel): StaticResource = StaticResource(
        parcel.readString(),
        parcel.readString()!!
    )

    override fun newArray(size: Int): Array<StaticResource?> = arrayOfNulls(size)
}
