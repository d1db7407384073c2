/*
 * Rebuilds VideoClicks from a parcel: a flag-guarded optional click-through, then the click
 * tracking list and the custom click list, each stored as a size followed by its items.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class VideoClicksCreator : Parcelable.Creator<VideoClicks> {
    override fun createFromParcel(parcel: Parcel): VideoClicks {
        // A 0 flag leaves clickThrough null without reading it.
        val clickThrough = if (parcel.readInt() == 0) null else ClickThrough.CREATOR.createFromParcel(parcel)
        val clickTrackingSize = parcel.readInt()
        val clickTracking = ArrayList<ClickTracking>(clickTrackingSize)
        var i = 0
        // Ends when the returned index reaches the size, so a size of 0 reads none.
        while (i != clickTrackingSize) i = ListParcelHelper.readInto(ClickTracking.CREATOR, parcel, clickTracking, i, 1)

        val customClickSize = parcel.readInt()
        val customClick = ArrayList<CustomClick>(customClickSize)
        var j = 0
        while (j != customClickSize) j = ListParcelHelper.readInto(CustomClick.CREATOR, parcel, customClick, j, 1)

        return VideoClicks(clickThrough, clickTracking, customClick)
    }
    override fun newArray(size: Int): Array<VideoClicks?> = arrayOfNulls(size)
}
