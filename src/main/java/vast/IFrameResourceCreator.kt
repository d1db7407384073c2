/*
 * Rebuilds an IFrameResource from its single URL string.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class IFrameResourceCreator : Parcelable.Creator<IFrameResource> {
	override fun createFromParcel(parcel: Parcel): IFrameResource {
		// A null string throws here.
		return IFrameResource(parcel.readString()!!)
	}

	override fun newArray(size: Int): Array<IFrameResource?> {
		return arrayOfNulls(size)
	}
}
