/*
 * Rebuilds a BlockedCategoriesExtension from a parcel by reading a count, then that many
 * BlockedAdCategory entries, then sourceLayer.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class BlockedCategoriesExtensionCreator : Parcelable.Creator<BlockedCategoriesExtension> {
    override fun createFromParcel(parcel: Parcel): BlockedCategoriesExtension =
        BlockedCategoriesExtension(
            categories = List(parcel.readInt()) { BlockedAdCategory.CREATOR.createFromParcel(parcel) },
            sourceLayer = parcel.readInt(),
        )

    override fun newArray(size: Int): Array<BlockedCategoriesExtension?> = arrayOfNulls(size)
}
