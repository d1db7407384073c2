/*
 * Rebuilds a UniversalAdId by reading a nullable registry and then a value, which must be non-null
 * or the !! throws.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

internal class UniversalAdIdCreator : Parcelable.Creator<UniversalAdId> {

    override fun createFromParcel(parcel: Parcel) = UniversalAdId(
            idRegistry = parcel.readString(),
            idValue = parcel.readString()!!
    )

    override fun newArray(size: Int) = arrayOfNulls<UniversalAdId>(size)
}
