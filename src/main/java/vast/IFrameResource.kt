package vast

import android.os.Parcel
import android.os.Parcelable

data class IFrameResource(
    val url: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only url is written, so IFrameResourceCreator must read back a single string.
        out.writeString(url)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<IFrameResource> = IFrameResourceCreator()
    }
}
