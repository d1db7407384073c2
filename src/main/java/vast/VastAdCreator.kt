/*
 * Rebuilds a VastAd from a parcel. Each nullable field is preceded by an int flag, and 0 means the
 * field is absent.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

internal class VastAdCreator: Parcelable.Creator<VastAd> {

    override fun createFromParcel(parcel: Parcel) = VastAd(
            id = parcel.readString(),
            sequence = if (parcel.readInt() == 0) null else parcel.readInt(),
            adType = AdType.valueOf(parcel.readString()!!),
            conditionalAd = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            inline = if (parcel.readInt() == 0) null else InlineAdCreator().createFromParcel(parcel),
            wrapper = if (parcel.readInt() == 0) null else WrapperAd.CREATOR.createFromParcel(parcel)
    )

    override fun newArray(size: Int) = arrayOfNulls<VastAd>(size)
}
