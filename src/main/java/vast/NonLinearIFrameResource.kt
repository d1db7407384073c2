/*
 * A parcelable non-linear iframe resource whose one field, url, is written as a single string that
 * its creator reads back non-null.
 */
package vast

import android.os.Parcel

/** IFrameResource of a NonLinear creative. */
data class NonLinearIFrameResource(val url: String) : CreativeBase() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = NonLinearIFrameResourceCreator()
    }
}
