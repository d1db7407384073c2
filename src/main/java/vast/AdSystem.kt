/*
 * Holds an ad system's name and optional version, and writes both strings to a Parcel with the
 * name first.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

data class AdSystem(val name: String, val version: String?) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = AdSystemCreator()
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(name)
		out.writeString(version)
	}

	override fun describeContents(): Int {
		return 0
	}
}
