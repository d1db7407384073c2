package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * A Parcelable value whose three fields are written in a fixed order. JavaScriptResourceCreator
 * must read them back in that same order.
 */
data class JavaScriptResource(
    val apiFramework: String?,
    val browserOptional: Boolean,
    val url: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(apiFramework)
            // The flag travels as 1 or 0, and the reader treats any nonzero int as true.
            writeInt(if (browserOptional) 1 else 0)
            writeString(url)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Parcelable unmarshalling requires.
         */
        @field:JvmField
        val CREATOR: Parcelable.Creator<JavaScriptResource> = JavaScriptResourceCreator()
    }
}
