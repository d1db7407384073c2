package vast

import android.os.Parcel
import android.os.Parcelable

data class Impression(
    val id: String?,
    val url: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Prints the class name and both fields, the same text as the data-class default.
     */
    override fun toString(): String = "Impression(id=$id, url=$url)"

    override fun writeToParcel(out: Parcel, flags: Int) {
        // id may be null; url is always written second.
        out.writeString(id)
        out.writeString(url)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Impression> = ImpressionCreator()
    }
}
