/*
 * Rebuilds AdTitle objects from a Parcel and allocates empty AdTitle arrays for Parcelable.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * A necessary part of Parcelable. Please use [AdTitle]
 */
class AdTitleCreator : Parcelable.Creator<AdTitle> {
    override fun createFromParcel(parcel: Parcel): AdTitle {
        // Reads text, then index; the writer must use this order.
        return AdTitle(
            text = parcel.readString(),
            index = parcel.readInt(),
        )
    }

    override fun newArray(size: Int): Array<AdTitle?> {
        return arrayOfNulls(size)
    }
}
