/*
 * Rebuilds a ClosedCaptionFile by reading the type, language and url strings in that order; a null
 * url makes the read throw.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class ClosedCaptionFileCreator : Parcelable.Creator<ClosedCaptionFile> {
    override fun createFromParcel(parcel: Parcel): ClosedCaptionFile =
        ClosedCaptionFile(
            type = parcel.readString(),
            language = parcel.readString(),
            url = parcel.readString()!!
        )

    override fun newArray(size: Int): Array<ClosedCaptionFile?> = arrayOfNulls(size)
}
