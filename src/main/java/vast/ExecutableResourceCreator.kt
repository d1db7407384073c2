package vast

import android.os.Parcel
import android.os.Parcelable

class ExecutableResourceCreator : Parcelable.Creator<ExecutableResource> {
    /**
     * Reads apiFramework, text, resourceType in this order; the writer must match it.
     */
    override fun createFromParcel(parcel: Parcel): ExecutableResource =
        ExecutableResource(
            apiFramework = parcel.readString(),
            type = parcel.readString(),
            url = parcel.readString()!!
        )

    override fun newArray(size: Int): Array<ExecutableResource?> = arrayOfNulls(size)
}
