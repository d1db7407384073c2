/*
 * Rebuilds an AdCategory from a parcel by reading a nullable authority and then a value, which
 * must be non-null or the !! throws.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

internal class AdCategoryCreator : Parcelable.Creator<AdCategory> {

    override fun createFromParcel(parcel: Parcel) = AdCategory(
            authority = parcel.readString(),
            value = parcel.readString()!!
    )

    override fun newArray(size: Int) = arrayOfNulls<AdCategory>(size)
}
