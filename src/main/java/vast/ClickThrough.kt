/*
 * Parcels a click-through's id and landing URL as two strings.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/** VideoClicks/ClickThrough: the landing page of a linear creative. */
data class ClickThrough(val id: String?, val url: String) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * ClickThroughCreator must read id, then url, in this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = ClickThroughCreator()
    }
}
