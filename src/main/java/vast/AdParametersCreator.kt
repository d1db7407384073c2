/*
 * Rebuilds an AdParameters from a parcel by reading a non-null string and then an int, where any
 * nonzero int means true.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * 从Parcel中创建AdParameters对象
 */
class AdParametersCreator : Parcelable.Creator<AdParameters> {

    override fun createFromParcel(parcel: Parcel): AdParameters {
        return AdParameters(
            parcel.readString()!!,
            parcel.readInt() != 0
        )
    }


    override fun newArray(size: Int): Array<AdParameters?> {
        return arrayOfNulls(size)
    }
}
