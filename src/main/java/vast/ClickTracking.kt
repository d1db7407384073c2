/*
 * Holds a click tracking URL with an optional id, and writes the id and then the URL to a Parcel.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

data class ClickTracking(val id: String?, val url: String) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = ClickTrackingCreator()
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(id)
		out.writeString(url)
	}

	override fun describeContents(): Int {
		return 0
	}
}
