package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * Container for static creative resources
 */
data class StaticResource(
    /** MIME type of the static resource */
    val creativeType: String?,

    /** URL of the static resource */
    val url: String,
) : Parcelable {
    val uri: String get() = url

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // The nullable type goes before the URL. Companion writes these same two strings inline in
        // this order.
        parcel.writeString(creativeType)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = StaticResourceCreator()
    }
}
