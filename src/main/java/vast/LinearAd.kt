/*
 * Holds a linear ad's timing, parameters, media, clicks, icons and tracking events, and writes
 * them to a Parcel in a fixed order.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

data class LinearAd(val skipOffset: String?, val duration: String, val adParameters: AdParameters?, val mediaFiles: MediaFiles, val videoClicks: VideoClicks?, val icons: List<Icon>, val trackingEvents: List<TrackingEvent>) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = LinearAdCreator()
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(skipOffset)
		out.writeString(duration)
		// Each optional field is preceded by a 0 or 1 flag. Only after a 1 do the parameters'
		// value and xmlEncoded int follow.
		if (adParameters == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeString(adParameters.value)
			out.writeInt(if (adParameters.xmlEncoded) 1 else 0)
		}
		// mediaFiles is required, so it is written without a presence flag.
		mediaFiles.writeToParcel(out, flags)
		if (videoClicks == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			videoClicks.writeToParcel(out, flags)
		}
		// Lists are written as a size followed by each element, with icons before tracking events.
		for (icon in ListWriter.writeSizeAndIterate(icons, out)) {
			icon.writeToParcel(out, flags)
		}
		for (trackingEvent in ListWriter.writeSizeAndIterate(trackingEvents, out)) {
			trackingEvent.writeToParcel(out, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}
}
