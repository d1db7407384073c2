package vast

import android.os.Parcel
import android.os.Parcelable

class ImpressionCreator : Parcelable.Creator<Impression2> {
	override fun createFromParcel(parcel: Parcel): Impression2 {
		// Both strings are read back in written order; either may be null.
		return Impression2(parcel.readString(), parcel.readString()!!)
	}

	override fun newArray(size: Int): Array<Impression2?> {
		return arrayOfNulls(size)
	}
}
