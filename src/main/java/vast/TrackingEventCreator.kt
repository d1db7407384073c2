/*
 * Rebuilds a TrackingEvent from a Parcel. The first string must name a TrackingEventType constant,
 * followed by a nullable string and then a required one.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class TrackingEventCreator : Parcelable.Creator<TrackingEvent> {
	override fun createFromParcel(parcel: Parcel): TrackingEvent {
		return TrackingEvent(TrackingEventType.valueOf(parcel.readString()!!), parcel.readString(), parcel.readString()!!)
	}

	override fun newArray(size: Int): Array<TrackingEvent?> {
		return arrayOfNulls(size)
	}
}
