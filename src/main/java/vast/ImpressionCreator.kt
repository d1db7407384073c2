/*
 * Rebuilds an Impression from a Parcel by reading a nullable string and then a required one. A
 * null second string throws.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class ImpressionCreator : Parcelable.Creator<Impression> {
	override fun createFromParcel(parcel: Parcel): Impression {
		return Impression(parcel.readString(), parcel.readString()!!)
	}

	override fun newArray(size: Int): Array<Impression?> {
		return arrayOfNulls(size)
	}
}
