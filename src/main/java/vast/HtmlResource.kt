package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * Container for HTML creative resources
 */
data class HtmlResource(
    /** HTML content of the creative */
    val html: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // The html string is the only field. Companion writes this same string inline after a
        // presence flag.
        parcel.writeString(html)
    }

    companion object {
        @JvmField
        val CREATOR = HtmlResourceCreator()
    }
}
