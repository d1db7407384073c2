/*
 * Rebuilds an UnknownExtension from a Parcel by reading two strings and then an int, matching the
 * writer's order.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * 从Parcel中创建UnknownExtension对象
 */
class UnknownExtensionCreator : Parcelable.Creator<UnknownExtension> {

    override fun createFromParcel(parcel: Parcel): UnknownExtension {
        val first = parcel.readString()
        val second = parcel.readString()
        val number = parcel.readInt()
        // The int read last is passed first to the constructor.
        return UnknownExtension(
            number,
            first,
            second
        )
    }


    override fun newArray(size: Int): Array<UnknownExtension?> {
        return arrayOfNulls(size)
    }
}
