package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * Container for custom click tracking data
 */
data class CustomClick(
    /** Unique identifier for this custom click */
    val id: String?,

    /** URL to track when creative is clicked */
    val url: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // The reading creator expects fields in this order. writeString also accepts the null id.
        parcel.writeString(id)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = CustomClickCreator()
    }
}
