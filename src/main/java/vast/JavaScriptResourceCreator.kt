/*
 * Rebuilds JavaScriptResource from a Parcel and allocates arrays of it.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * A necessary part of Parcelable. Please use [JavaScriptResource]
 */
class JavaScriptResourceCreator : Parcelable.Creator<JavaScriptResource> {
    /**
     * This reads in writeToParcel's order. url uses !! because it is non-null on write, so a null
     * here means a mismatched parcel.
     */
    override fun createFromParcel(parcel: Parcel): JavaScriptResource {
        return JavaScriptResource(
            apiFramework = parcel.readString(),
            browserOptional = parcel.readInt() != 0,
            url = parcel.readString()!!,
        )
    }

    override fun newArray(size: Int): Array<JavaScriptResource?> {
        return arrayOfNulls(size)
    }
}
