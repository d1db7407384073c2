/*
 * Rebuilds a CreativeExtension from two strings read in order; only the first may be null, and a
 * null second throws.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class CreativeExtensionCreator : Parcelable.Creator<CreativeExtension> {
    override fun createFromParcel(parcel: Parcel): CreativeExtension = CreativeExtension(
        parcel.readString(),
        parcel.readString()!!,
    )
    override fun newArray(size: Int): Array<CreativeExtension?> = arrayOfNulls(size)
}
