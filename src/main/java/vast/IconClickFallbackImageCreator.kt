/*
 * Rebuilds an IconClickFallbackImage from a parcel, reading each field in the order it was
 * written.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class IconClickFallbackImageCreator : Parcelable.Creator<IconClickFallbackImage> {
    /**
     * Each optional field has a leading int flag: 0 yields null and reads nothing more, and any
     * other value reads the payload next.
     */
    override fun createFromParcel(parcel: Parcel): IconClickFallbackImage = IconClickFallbackImage(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            StaticResource.CREATOR.createFromParcel(
                parcel,
            )
        },
        if (parcel.readInt() == 0) null else IFrameResource.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else HtmlResource.CREATOR.createFromParcel(parcel),
    )
    override fun newArray(size: Int): Array<IconClickFallbackImage?> = arrayOfNulls(size)
}
