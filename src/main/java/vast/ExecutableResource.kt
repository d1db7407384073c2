/*
 * Holds an executable verification resource and parcels it as three strings, apiFramework, type,
 * url, in the order its creator must read them back.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

data class ExecutableResource(
    val apiFramework: String?,
    val type: String?,
    val url: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExecutableResource> = ExecutableResourceCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(apiFramework)
        out.writeString(type)
        out.writeString(url)
    }
}
