/*
 * Rebuilds an Extension from a parcel, reading a nullable type and then xmlData, which the !!
 * requires to be non-null.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

internal class ExtensionCreator : Parcelable.Creator<Extension> {

    override fun createFromParcel(parcel: Parcel) = Extension(
            type = parcel.readString(),
            xmlData = parcel.readString()!!
    )

    override fun newArray(size: Int) = arrayOfNulls<Extension>(size)
}
