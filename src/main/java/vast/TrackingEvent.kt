/*
 * Holds a tracking event and writes the enum constant's name, the offset and the url as strings;
 * the reader must take them in this order, and the stored name must match a constant.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

data class TrackingEvent(
    val event: TrackingEventType,
    val offset: String?,
    val url: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(event.name)
        out.writeString(offset)
        out.writeString(url)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TrackingEvent> = TrackingEventCreator()
    }
}
